/*
 * Declares a Serializable type with no fields or methods, so its instances carry no data.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class PatientFamilyDetailResultBean implements Serializable {
}
