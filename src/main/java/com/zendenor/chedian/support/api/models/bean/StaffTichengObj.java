/*
 * Holds an id, a name and a ticheng string, all set by the constructor and changeable later
 * through setters.
 */
package com.zendenor.chedian.support.api.models.bean;

public class StaffTichengObj extends BaseObj {
    int id;
    String name;
    String ticheng;

    /**
     * Because this constructor is declared, Java supplies no no-argument one, so each instance
     * needs all three values up front.
     */
    public StaffTichengObj(int id, String name, String ticheng) {
        this.id = id;
        this.name = name;
        this.ticheng = ticheng;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTicheng() {
        return ticheng;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTicheng(String ticheng) {
        this.ticheng = ticheng;
    }
}
