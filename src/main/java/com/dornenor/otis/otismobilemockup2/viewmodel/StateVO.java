package com.dornenor.otis.otismobilemockup2.viewmodel;

/**
 * One entry of the status checklist: its title, its id in the search, and whether it is ticked.
 */
public class StateVO {
    private String title;
    private int id;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
