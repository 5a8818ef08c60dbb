/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.velvonex.base.exception;

/**
 * SDK 的受检异常
 */
public class VelvonexException extends Exception {

    public VelvonexException(String message) {
        super(message);
    }
}
