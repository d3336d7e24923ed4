/*
 * Stand-in for the entity generator library, which cannot be had here (see README.md). The real
 * one builds the JPA entities from the BPM database; this one reads no database and writes a jar
 * that holds only the settings it was given, so that the console's build steps can run.
 */
package PriroVan.entitygenerator;

import PriroVan.entitygenerator.defs.EntityGeneratorProperties;
import PriroVan.entitygenerator.persistence.defs.DBProperties;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class EntityGeneratorImpl implements IEntityGenerator {

    public static final String JAR_NAME = "Generated.jar";

    private final EntityGeneratorProperties properties;

    public EntityGeneratorImpl(EntityGeneratorProperties properties) {
        this.properties = properties;
    }

    /**
     * Writes Generated.jar into the output path, with META-INF/entitygenerator.properties holding
     * the server type and the database settings (not the password).
     */
    @Override
    public void generateAllEntities() throws EntityGeneratorException {
        DBProperties db = properties.getDbProperties();
        Properties settings = new Properties();
        settings.setProperty("appServerType", String.valueOf(properties.getAppServerType()));
        settings.setProperty("engine", String.valueOf(db.getEngine()));
        settings.setProperty("hostName", String.valueOf(db.getHostName()));
        settings.setProperty("portNumber", String.valueOf(db.getPortNumber()));
        settings.setProperty("dbName", String.valueOf(db.getDbName()));
        settings.setProperty("userName", String.valueOf(db.getUserName()));
        String jar = properties.getGeneratedOutputPath() + JAR_NAME;
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.putNextEntry(new ZipEntry("META-INF/entitygenerator.properties"));
            settings.store(out, "Entities generated for this database");
            out.closeEntry();
        } catch (IOException ex) {
            throw new EntityGeneratorException("Cannot write " + jar + ": " + ex.getMessage(), ex);
        }
    }
}
