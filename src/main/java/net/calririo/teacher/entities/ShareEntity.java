/*
 * Two public fields set in the constructor; nothing here prevents later reassignment.
 */
package net.calririo.teacher.entities;

/** A share item: the shown name and the package of the app it needs. */
public class ShareEntity {
    public String name;
    public String pName;

    public ShareEntity(String name, String pName) {
        this.name = name;
        this.pName = pName;
    }
}
