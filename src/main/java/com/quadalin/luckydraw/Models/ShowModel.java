/*
 * Holds one show entry as two int fields and five string fields, each with a getter and a setter.
 * It implements Serializable so the record can pass through Java serialization. The empty
 * constructor leaves the ints at 0 and the strings null; the seven-argument constructor fills
 * everything at once.
 */
package com.quadalin.luckydraw.Models;

import java.io.Serializable;

public class ShowModel implements Serializable {

    int image;
    int view_type;
    String name,show_language,show_type,show_time,link;

    public ShowModel() {
    }

    /**
     * Arguments follow field order. image and view_type are both int, so swapping them compiles
     * and silently exchanges the two values.
     */
    public ShowModel(int image, int view_type, String name, String show_language, String show_type, String show_time, String link) {
        this.image = image;
        this.view_type = view_type;
        this.name = name;
        this.show_language = show_language;
        this.show_type = show_type;
        this.show_time = show_time;
        this.link = link;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShow_language() {
        return show_language;
    }

    public void setShow_language(String show_language) {
        this.show_language = show_language;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    /**
     * view_type is a plain int with no range check here, so any value a caller sets is kept as is.
     */
    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
