/*
 * An IOException subclass that only passes its message to IOException.
 */
package com.nortevex.ecgtoc.utils.misc;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException(String message) {
        super(message);
    }
}
