/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

final class AntiTheftUtils
{
}
