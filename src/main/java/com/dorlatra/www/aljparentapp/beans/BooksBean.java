/*
 * Holds one book's name, author and description strings; the class offers getters but no setters.
 */
package com.dorlatra.www.aljparentapp.beans;

public class BooksBean {
    String strbookName;
    String strBookDescription;
    String strBookAuthor;

    /**
     * Arguments come as name, author, description, an order that differs from the field
     * declarations, so callers must follow this signature.
     */
    public BooksBean(String strbookName, String strBookAuthor, String strBookDescription) {
        this.strbookName = strbookName;
        this.strBookDescription = strBookDescription;
        this.strBookAuthor = strBookAuthor;
    }

    public String getStrbookName() {
        return strbookName;
    }

    public String getStrBookDescription() {
        return strBookDescription;
    }

    public String getStrBookAuthor() {
        return strBookAuthor;
    }
}
