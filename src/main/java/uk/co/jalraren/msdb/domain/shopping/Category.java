package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A product category
 * 
 */
public class Category implements Serializable {
}
