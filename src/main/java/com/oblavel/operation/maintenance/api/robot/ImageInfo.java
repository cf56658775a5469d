/*
 * Image record: the JSON "id" fills imgId and "name" fills path.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("id")
    public String imgId;
    @SerializedName("name")
    public String path;
}
