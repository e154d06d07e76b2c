package uk.co.jalraren.msdb.domain.contentpack;

import java.io.Serializable;

/**
 * The type of a content pack, equal to another of the same name
 * 
 */
public class ContentPackType implements Serializable {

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

    @Override
    public boolean equals(Object compare) {
        if (this == compare) {
            return true;
        } else if ((compare == null) || (compare.getClass() != this.getClass())) {
            return false;
        }
        ContentPackType compareType = (ContentPackType) compare;
        return name != null ? name.equals(compareType.name) : compareType.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

}
