/*
 * A checked exception type that adds no fields or methods to Exception.
 */
package com.lanretro.mobilesecurity.common;

public final class ProcessingException extends Exception {
}
