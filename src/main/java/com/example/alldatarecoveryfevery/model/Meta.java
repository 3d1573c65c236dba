/*
 * Bean that is built empty and filled through its setters; both boxed fields stay null until set,
 * so unboxing one earlier throws NullPointerException.
 */
package com.example.alldatarecoveryfevery.model;

/**
 * The Meta node of the remote database: count grows whenever the ad ids change.
 */
public class Meta {
    private Integer count;
    private Long version;

    public Meta() {
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
