// Stand-in for lzy imagepicker (ImageItem), written for this project.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
