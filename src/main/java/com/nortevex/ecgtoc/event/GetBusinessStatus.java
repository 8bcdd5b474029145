/*
 * Wraps one boolean. There is no no-argument constructor, so callers must supply the flag when
 * creating it, and they may change it later through the setter.
 */
package com.nortevex.ecgtoc.event;

public class GetBusinessStatus {
    private boolean isOpenBusiness;
    public boolean isOpenBusiness() {
        return isOpenBusiness;
    }

    public void setOpenBusiness(boolean openBusiness) {
        isOpenBusiness = openBusiness;
    }

    public GetBusinessStatus(boolean isOpenBusiness){
        this.isOpenBusiness = isOpenBusiness;
    }

}
