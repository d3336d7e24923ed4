/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md).
 */
package PriroVan.entitygenerator;

public class EntityGeneratorException extends Exception {

    public EntityGeneratorException(String message, Throwable cause) {
        super(message, cause);
    }
}
