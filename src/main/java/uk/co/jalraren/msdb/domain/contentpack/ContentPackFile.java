package uk.co.jalraren.msdb.domain.contentpack;

import java.io.Serializable;
import java.util.Date;

/**
 * A record of one stored file belonging to a pack: its storage reference, date, description and
 * file type. The setters check nothing.
 */
public class ContentPackFile implements Serializable {

    private Long id;
    private ContentPack contentPack;
    private String fileStorageReference;
    private Date date;
    private String description;
    private ContentPackFileType type;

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
     * get the contentPack
     * @return the contentPack
     */
    public ContentPack getContentPack() {
        return contentPack;
    }

    /**
     * set the contentPack
     * @param contentPack the contentPack to set
     */
    public void setContentPack(ContentPack contentPack) {
        this.contentPack = contentPack;
    }

    /**
     * get the fileStorageReference
     * @return the fileStorageReference
     */
    public String getFileStorageReference() {
        return fileStorageReference;
    }

    /**
     * set the fileStorageReference
     * @param fileStorageReference the fileStorageReference to set
     */
    public void setFileStorageReference(String fileStorageReference) {
        this.fileStorageReference = fileStorageReference;
    }

    /**
     * get the date
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * set the date
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * get the description
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the type
     * @return the type
     */
    public ContentPackFileType getType() {
        return type;
    }

    /**
     * set the type
     * @param type the type to set
     */
    public void setType(ContentPackFileType type) {
        this.type = type;
    }

}
