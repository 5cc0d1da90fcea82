/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain holder, see README. */
package com.baidu.location;

/** A place near a location fix. */
public class Poi {
    public String id;
    public String name;
    public double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }
}
