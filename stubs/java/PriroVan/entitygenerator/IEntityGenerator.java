/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md).
 */
package PriroVan.entitygenerator;

public interface IEntityGenerator {

    void generateAllEntities() throws EntityGeneratorException;
}
