/*
 * Serializable class with no fields or methods, so it carries no data beyond its own type.
 */
package com.nortevex.ecgtoc.bean.entity;

import java.io.Serializable;

public class BleCheckParamCompleteBean implements Serializable{
}
