/*
 * Plain bean for the publish answer, filled through its setters. query has a setter but no getter,
 * so only result and message can be read back.
 */
package net.calririo.teacher.entities;

/**
 * The server's answer to publishing a menu.
 */
public class SendCourseEntity {
    private int result;
    private String query;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
