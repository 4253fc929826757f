/*
 * Empty package-private class that declares no members and has no behaviour.
 */
package com.lanretro.mobilesecurity.service;

final class ServiceMarker { // NOPMD
}
