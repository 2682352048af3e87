/*
 * Holds a bucket's name, count, selection flag and list of ImageItem entries.
 */
package com.fennotix.wonder_3manager.publishtools.model;

import java.util.List;

public class ImageBucket
{
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
