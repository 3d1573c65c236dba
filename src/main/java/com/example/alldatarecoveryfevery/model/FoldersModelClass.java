/*
 * Carries one folder's results between screens as a Serializable Intent extra; itemCount is stored
 * as given and is not worked out from itemsList.
 */
package com.example.alldatarecoveryfevery.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One scanned directory: the kind of files found, their count and their paths.
 */
public class FoldersModelClass implements Serializable {
    private String type;
    private int itemCount;
    private ArrayList<String> itemsList;

    public FoldersModelClass(String type, int itemCount, ArrayList<String> itemsList) {
        this.type = type;
        this.itemCount = itemCount;
        this.itemsList = itemsList;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public ArrayList<String> getItemsList() {
        return itemsList;
    }
}
