/*
 * Empty class with no fields or methods, so only its type distinguishes it.
 */
package com.nortevex.ecgtoc.event;

public class CheckReceiveEcgDataBean {

}
