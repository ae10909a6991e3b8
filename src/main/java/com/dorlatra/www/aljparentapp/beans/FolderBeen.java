/*
 * Plain holder for a folder's name and its cover picture. Gallery builds it, and its adapter reads
 * it.
 */
package com.dorlatra.www.aljparentapp.beans;

/**
 * A photo folder: its name and the picture shown on its tile (null when it has none).
 */
public class FolderBeen {

    String name;
    String imagePath;

    public FolderBeen(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
