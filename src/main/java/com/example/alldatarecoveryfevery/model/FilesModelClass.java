/*
 * Pairs a path, fixed when built, with a selection flag that only setSelected changes.
 */
package com.example.alldatarecoveryfevery.model;

/**
 * One found file and whether it is chosen for restoring; nothing is selected at first.
 */
public class FilesModelClass {
    private String path;
    /**
     * Left at Java's boolean default, false.
     */
    private boolean selected;

    public FilesModelClass(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
