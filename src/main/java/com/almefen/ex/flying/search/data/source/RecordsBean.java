/*
 * Holds one saved search-history entry, a Long key and its search text, with getters, setters and
 * a toString that prints both fields.
 */
package com.almefen.ex.flying.search.data.source;

public class RecordsBean {

    /**
     * Stays null unless set by the two-argument constructor or setId; StorageDataSource builds new
     * entries with only the text set.
     */
    private Long id;

    public String records;

    public RecordsBean(Long id, String records) {
        this.id = id;
        this.records = records;
    }

    public RecordsBean() {
    }

    public Long getId() {
        return id;
    }

    public String getRecords() {
        return records;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "RecordsBean{" +
            "id=" + id +
            ", records='" + records + '\'' +
            '}';
    }
}
