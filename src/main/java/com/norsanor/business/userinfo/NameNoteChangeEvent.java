/*
 * Mutable holder that pairs a user id with the note name set for that user, filled in by the
 * constructor and readable or replaceable through getters and setters.
 */
package com.norsanor.business.userinfo;

public class NameNoteChangeEvent {
    private long userId;
    private String nameNote;

    public NameNoteChangeEvent(long userId, String nameNote) {
        this.userId = userId;
        this.nameNote = nameNote;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNameNote() {
        return nameNote;
    }

    public void setNameNote(String nameNote) {
        this.nameNote = nameNote;
    }
}
