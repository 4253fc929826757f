/*
 * Empty public interface that declares no methods for its implementers.
 */
package com.lanretro.mobilesecurity.service;

public interface ServiceMarkerInterface {
}
