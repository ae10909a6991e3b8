/*
 * Plain holder for one picture's path. toString returns that path too.
 */
package com.dorlatra.www.aljparentapp.beans;

/**
 * One picture of a photo folder, by its URL.
 */
public class ImageBeen {

    String path;

    public ImageBeen(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
