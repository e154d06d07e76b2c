package uk.co.jalraren.msdb.domain;

import java.io.Serializable;

/**
 * A file that users download, with its size in bytes
 * 
 */
public class DownloadFile implements Serializable {

    private Long id;
    private long size;

    /**
     * get the id
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id
     * @param id the id to set
     */
    private void setId(Long id) {
        this.id = id;
    }

    /**
     * get the size
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * set the size
     * @param size the size to set
     */
    public void setSize(long size) {
        this.size = size;
    }
}
