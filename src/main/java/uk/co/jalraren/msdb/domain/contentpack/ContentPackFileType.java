package uk.co.jalraren.msdb.domain.contentpack;

import java.io.Serializable;

/**
 * The type of a file of a content pack
 * 
 */
public class ContentPackFileType implements Serializable {

    private Long id;
    private String name;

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
     * get the name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set the name
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
