package uk.co.jalraren.msdb.domain;

import java.io.Serializable;

/**
 * A country, as the Cliphouse community site lists them
 * 
 */
public class Country implements Serializable {

    private int id;
    private String code;
    private String name;

    /**
     * get the id
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * set the id
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * get the code
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * set the code
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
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
