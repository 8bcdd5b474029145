/*
 * An IOException subclass with no message, fields or extra behaviour.
 */
package com.nortevex.ecgtoc.utils.misc;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
