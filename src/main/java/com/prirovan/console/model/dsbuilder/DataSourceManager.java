/*
 * Builds the datasource XML text for the app server by filling placeholders in a template chosen
 * by server type. The main database comes from the project settings, and remote databases come
 * from the XML stored on each provider. getDataSourceXml is the entry point: getProvidersAndUse
 * sorts providers by use, then either the basic or the virtualization entry is built and remote
 * entries from generateRemoteDatasources are appended. Per-call fields are reset at the start of
 * each getDataSourceXml call. The REMOTE counter and the list of user-given names persist across
 * calls of the single shared instance.
 */
package com.prirovan.console.model.dsbuilder;

import PriroVan.entitygenerator.IEntityGenerator;
import PriroVan.entitygenerator.metadata.EProviderUse;
import PriroVan.entitygenerator.metadata.entities.BAEnvParamValueProvider;
import PriroVan.entitygenerator.metadata.entities.Entity;
import PriroVan.entitygenerator.metadata.entities.Provider;
import PriroVan.entitygenerator.persistence.defs.ServerType;

import com.prirovan.console.model.IAppServerManagerModel;
import com.prirovan.console.project.DBParameters;
import com.prirovan.console.util.IFileOperationsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Handles the information required
 * to create the ds xml file
 */
public class DataSourceManager implements IDataSourceManager
{

    /**
     * Supplies the provider lists, the entity lists and the remote provider XML, and receives
     * updateProviderXML when a JDataSource name is written back.
     */
    private IEntityGenerator _entityGenerator;
    /**
     * Supplies the project: its server type picks the template, and its DB properties fill the
     * main entries.
     */
    private IAppServerManagerModel _model;
    private static DataSourceManager _instance;
    /**
     * Suffix counter for generated REMOTE names. It is static and only ever incremented, so the
     * numbers keep rising across getDataSourceXml calls instead of restarting at 1.
     */
    private static int _numRemoteSources;
    /**
     * Maps provider id to its use and is rebuilt on each getDataSourceXml call; only ids found
     * here get remote entries.
     */
    private Hashtable<Integer, EProviderUse> _providersUse;
    /**
     * Remote providers whose stored XML describes an external database; it is set on each call
     * before generateRemoteDatasources reads it.
     */
    private List<BAEnvParamValueProvider> _remoteDataProviders;
    /**
     * All providers, used only to look up a provider name by id for the external list.
     */
    private List<Provider> _proviersList;
    /**
     * Cleared by each getDataSourceXml call and set by getProvidersAndUse when a provider is
     * virtualized.
     */
    private boolean _projectHasVirtualization; //indicates if the project has virtualization providers
    /**
     * Template text holding the #jta#, #jndiName#, #username#, #password#, #driver# and #url#
     * placeholders; each entry starts from this unchanged text, since the String replacements
     * return new strings.
     */
    private String _dsTemplate;
    //urlPrirovanDS will contain the necessary string to create a virtual db
    private String _urlPrirovanDS;
    /**
     * Upper-cased JDataSource names read from provider XML, so that generated REMOTE names avoid
     * them. It is only ever added to, so it also holds names seen in earlier calls and may contain
     * duplicates.
     */
    private ArrayList<String> _jDataSourceNamesFromUser;
    /**
     * Upper-case prefix, so generated names compare directly with the upper-cased user names.
     */
    private static final String _REMOTE_DATASOURCE_PREFIX = "REMOTE";

    /**
     * Returns the one shared instance; the arguments are used only on the first call, and later
     * calls ignore them and return the instance made then.
     */
    public static DataSourceManager getInstance(IEntityGenerator entityGenerator, IAppServerManagerModel model, IFileOperationsManager fileManager)
    {
        if (_instance == null)
        {
            _instance = new DataSourceManager(entityGenerator, model, fileManager);
            return _instance;
        } else
        {
            return _instance;
        }
    }

    /**
     * Reads the server type and root directory once, so a later change to the project's server
     * type does not change the loaded template.
     */
    private DataSourceManager(IEntityGenerator entityGenerator, IAppServerManagerModel model, IFileOperationsManager fileManager)
    {
        try
        {
            this._entityGenerator = entityGenerator;
            this._model = model;
            //now we have to load the ds template file depending on the selected app server
            String appServer = model.getProject().getServerProperties().getType().name().toLowerCase();
            // The path is root directory + config/templates/<server type name in lower
            // case>/ds-template.xml; the root string is concatenated as given, so it is expected
            // to end with a separator.
            String configPath = fileManager.getRootDirectory() + "config" + File.separator + "templates" + File.separator + appServer + File.separator;
            String dsFilePath = configPath + "ds-template.xml";
            this._dsTemplate = new String(fileManager.loadFile(dsFilePath));
            // Created only after the template loads. If loading throws, the error is logged and
            // rethrown, so getInstance keeps no instance without a template.
            this._jDataSourceNamesFromUser = new ArrayList<String>();
        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, "", ex);
            throw new IllegalStateException(ex);
        }
        catch (IOException ex)
        {
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Produces one of three outputs: with no replicated or virtualized provider, only the basic
     * PriroVanJava entry; with replication only, the basic entry plus remote entries; with any
     * virtualization first recorded, the virtual PriroVanJava entry, the MainDS entry and remote
     * entries with the external list filled in.
     */
    public String getDataSourceXml()
    {
        // Cleared because generateRemoteDatasources only appends "{name:jndi};" pairs to it.
        this._urlPrirovanDS = "";
        // Must be false before getProvidersAndUse runs, because that method only ever sets it to
        // true.
        this._projectHasVirtualization = false;
        this._providersUse = new Hashtable<Integer, EProviderUse>();
        String dataSourceFinal = "";
        //get list of all providers
        this._proviersList = this._entityGenerator.findAllProviders();
        //get list of providers and its use
        this._providersUse = getProvidersAndUse();
        //get list of remote datasources (external) from providers
        this._remoteDataProviders = this._entityGenerator.getRemoteDataProviders();
        DBParameters dbParams = this._model.getProject().getDbProperties();
        // An empty map means no provider is replicated or virtualized, so only the PriroVanJava
        // entry is produced.
        if (this._providersUse.size() > 0)
        {//this means there are providers that:
            //1. require virtualization or...
            //2. only replication
            if (this._projectHasVirtualization)
            {
                //generates the virtual datasource and the main datasource
                dataSourceFinal = generateVirtualizationDatasource(dbParams);
                //1. see if external remote datasources are required
                dataSourceFinal += generateRemoteDatasources();
                //2. adds enventually generated remote datasources
                dataSourceFinal = dataSourceFinal.replaceAll("#virtualExternalProviders#", this._urlPrirovanDS);
            }
            else
            {
                //create basic ds
                dataSourceFinal = generateBasicDatasource(dbParams);
                //1. see if external remote datasources are required
                dataSourceFinal += generateRemoteDatasources();
            }
        } else
        {
            //just generates base datasources
            dataSourceFinal = generateBasicDatasource(dbParams);
        }
        return dataSourceFinal;
    }

    //----------------------------------------------------------------------------------------------//
    /**
     * Creates the virtual PriroVanJava datasource followed by
     * the main datasource it is based on.
     */
    private String generateVirtualizationDatasource(DBParameters dbParams)
    {
        // Builds two entries from the same template. PriroVanJava has jta true, the PRIROVAN
        // driver and a jdbc:prirovan URL naming MainDS. MainDS has jta false and the project's own
        // engine, URL and credentials.
        String xmlResponse = this._dsTemplate;
        try
        {
            xmlResponse = xmlResponse.replaceAll("#jta#", "true");
            xmlResponse = xmlResponse.replaceAll("#jndiName#", "PriroVanJava");
            // Username and password use literal replace, so any $ or \ in them is copied as is;
            // the replaceAll calls treat $ and \ in their replacement text as group references and
            // escapes.
            xmlResponse = xmlResponse.replace("#username#", dbParams.getUserName());
            xmlResponse = xmlResponse.replace("#password#", dbParams.getPassword());
            xmlResponse = xmlResponse.replaceAll("#driver#", "PRIROVAN");
            //#virtualExternalProviders# will be replaced with the list of remote providers
            xmlResponse = xmlResponse.replaceAll("#url#", "jdbc:prirovan:mainDS=MainDS:external=#virtualExternalProviders#");
            //now we need to add the main datasource
            String xmlMainDs = this._dsTemplate;
            ServerType type = ServerType.getServerType(dbParams.getEngine());
            String url = ServerType.getURL(dbParams.getHostName(), dbParams.getPortNumber(), dbParams.getDbName(), type);
            xmlMainDs = xmlMainDs.replaceAll("#jta#", "false");
            xmlMainDs = xmlMainDs.replaceAll("#jndiName#", "MainDS");
            xmlMainDs = xmlMainDs.replace("#username#", dbParams.getUserName());
            xmlMainDs = xmlMainDs.replace("#password#", dbParams.getPassword());
            xmlMainDs = xmlMainDs.replaceAll("#driver#", dbParams.getEngine());
            xmlMainDs = xmlMainDs.replaceAll("#url#", url);
            //now we add the main ds just after virtual ds
            xmlResponse += "\n" + xmlMainDs;
            // Every backslash in the combined text is doubled, so a\b comes out as a\\b; each
            // generated part passes through this step once.
            if (xmlResponse.indexOf("\\") != -1)
            {
                xmlResponse = xmlResponse.replace("\\", "\\\\");
            }
        } catch (Exception e)
        {
            // On any failure, the error is logged and whatever was built so far is returned, which
            // may still be the raw template.
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, "", e);
        }
        return xmlResponse;

    }

    //----------------------------------------------------------------------------------------------//
    private String generateRemoteDatasources()
    {
        // Builds one entry for each remote provider whose id is in _providersUse and skips the
        // others. Virtualized providers are also added to _urlPrirovanDS. This needs
        // _proviersList, _remoteDataProviders and _providersUse to be set first.
        String xmlResponse = "";
        try
        {
            // Maps provider id to provider name for the "{name:jndi}" pairs in _urlPrirovanDS.
            Hashtable<Integer, String> hashProviders = new Hashtable<Integer, String>();
            for (Provider p : this._proviersList)
            {
                hashProviders.put(p.getIdProvider(), p.getProviderName());
            }
            //parsing providers xml
            for (BAEnvParamValueProvider bAEnvParamValueProvider : _remoteDataProviders)
            {
                if (this._providersUse.containsKey(bAEnvParamValueProvider.getIdProvider()))
                {
                    String providerXml = bAEnvParamValueProvider.getParamValue();
                    // Parses the stored XML before a JDataSource is added, so
                    // getRemoteDatasourceName is null when the stored XML had none and the name is
                    // generated below.
                    PrirovanDataSource dataSource = getDatasourceInfoFromProviderXml(providerXml);
                    //here we add jdatasource name to XML (just if it's not already set by user)
                    String providerXmlUpdated = addJDataSourceElementToXML(dataSource.getProviderXMLValue());
                    // An empty result means the provider XML could not be read: it is left as
                    // stored, and no datasource is made for it.
                    if (providerXmlUpdated.isEmpty())
                    {
                        continue;
                    }
                    // The updated XML replaces the value on the in-memory object for every use,
                    // but it is persisted only for REPLICATION and REPLICATION_AND_VIRTUALIZATION.
                    bAEnvParamValueProvider.setParamValue(providerXmlUpdated);
                    // Comparing ordinals here gives the same result as comparing the enum
                    // constants.
                    if ((this._providersUse.get(bAEnvParamValueProvider.getIdProvider()).ordinal() == EProviderUse.REPLICATION_AND_VIRTUALIZATION.ordinal())
                            || (this._providersUse.get(bAEnvParamValueProvider.getIdProvider()).ordinal() == EProviderUse.REPLICATION.ordinal()))
                    {
                        //now we update the provider XML with the JDataSource name
                        this._entityGenerator.updateProviderXML(bAEnvParamValueProvider);
                    }
                    dataSource.setIdProvider(bAEnvParamValueProvider.getIdProvider());
                    String xmlDSTemp = this._dsTemplate;
                    // Already holds the translated name (MICROSOFTSQLSERVER, ORACLE or undefined),
                    // which also serves as the driver text below.
                    String translatedOleDb = dataSource.getOleProvider();
                    ServerType typeRemoteDs = ServerType.getServerType(translatedOleDb);
                    String urlRemoteDs = "";
                    if (typeRemoteDs == ServerType.MICROSOFTSQLSERVER)
                    {
                        // A missing, empty or non-numeric SQLServerDBPort passes port 0 to getURL.
                        if (dataSource.getSqlserverDatabasePort() != null && dataSource.getSqlserverDatabasePort().matches("\\d+"))
                        {
                            // For example, "1433" passes the digit check and gives port 1433,
                            // while "14a3" or "" falls through to port 0.
                            urlRemoteDs = ServerType.getURL(dataSource.getServer(), Integer.parseInt(dataSource.getSqlserverDatabasePort()), dataSource.getDatabase(), typeRemoteDs);
                        } else
                        {
                            urlRemoteDs = ServerType.getURL(dataSource.getServer(), 0, dataSource.getDatabase(), typeRemoteDs);
                        }
                    } else
                    {
                        // Every other type, undefined included, gets the Oracle thin form with the
                        // Server text appended verbatim: host:1521/svc gives
                        // jdbc:oracle:thin:@//host:1521/svc.
                        urlRemoteDs = "jdbc:oracle:thin:@//" + dataSource.getServer();
                    }

                    xmlDSTemp = xmlDSTemp.replaceAll("#jta#", "false");
                    if (dataSource.getRemoteDatasourceName() == null)
                    {
                        // Here the name was just generated by addJDataSourceElementToXML and the
                        // static counter still holds its number, so this entry matches the
                        // JDataSource written into the provider XML.
                        xmlDSTemp = xmlDSTemp.replaceAll("#jndiName#", _REMOTE_DATASOURCE_PREFIX + _numRemoteSources);
                    } else
                    {
                        xmlDSTemp = xmlDSTemp.replaceAll("#jndiName#", dataSource.getRemoteDatasourceName());
                    }
                    xmlDSTemp = xmlDSTemp.replaceAll("#jndiName#", dataSource.getRemoteDatasourceName());
                    xmlDSTemp = xmlDSTemp.replace("#username#", dataSource.getUsername());
                    xmlDSTemp = xmlDSTemp.replace("#password#", dataSource.getPassword());
                    xmlDSTemp = xmlDSTemp.replaceAll("#driver#", translatedOleDb);
                    xmlDSTemp = xmlDSTemp.replaceAll("#url#", urlRemoteDs);
                    // Each remote entry is added with a leading newline.
                    xmlResponse += "\n" + xmlDSTemp;

                    // Only virtualized providers go into the PriroVanJava external list.
                    // Replication-only providers get an entry here but are not listed.
                    if ((this._providersUse.get(bAEnvParamValueProvider.getIdProvider()).ordinal() == EProviderUse.VIRTUALIZATION.ordinal()) || (this._providersUse.get(bAEnvParamValueProvider.getIdProvider()).ordinal() == EProviderUse.REPLICATION_AND_VIRTUALIZATION.ordinal()))
                    {
                        // Uses the same naming rule as the jndiName above, so the list points at
                        // the entry just built.
                        String remoteDsName = "";
                        if (dataSource.getRemoteDatasourceName() == null)
                        {
                            remoteDsName = _REMOTE_DATASOURCE_PREFIX + _numRemoteSources;
                        } else
                        {
                            remoteDsName = dataSource.getRemoteDatasourceName();
                        }
                        // Appends a pair such as {Sales:REMOTE3}; for a provider named Sales. An
                        // id missing from findAllProviders yields null from the map, which is
                        // printed as "null".
                        this._urlPrirovanDS += "{" + hashProviders.get(bAEnvParamValueProvider.getIdProvider()) + ":" + remoteDsName + "};";
                    }
                } //end if
            }//end for


            if (this._urlPrirovanDS != null && this._urlPrirovanDS.length() > 0)
            {
                // Drops the final ';', so {A:REMOTE1};{B:SALES}; becomes {A:REMOTE1};{B:SALES}.
                this._urlPrirovanDS = this._urlPrirovanDS.substring(0, this._urlPrirovanDS.length() - 1);
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop: entries built so far are kept, and the trailing ';' is not
            // removed.
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, "", e);
        }
        // Placed after the catch, so partial output is also escaped.
        if (xmlResponse.indexOf("\\") != -1)
        {
            xmlResponse = xmlResponse.replace("\\", "\\\\");
        }
        return xmlResponse;
    }

    //---------------------------------------------------------------------------------------//
    private String generateBasicDatasource(DBParameters dbParams)
    {
        String xmlResponse = "";
        // Builds a single PriroVanJava entry with jta true that points directly at the project
        // database, using ServerType's URL for its engine, host, port and database name.
        ServerType type = ServerType.getServerType(dbParams.getEngine());
        String url = ServerType.getURL(dbParams.getHostName(), dbParams.getPortNumber(), dbParams.getDbName(), type);
        xmlResponse = this._dsTemplate;
        xmlResponse = xmlResponse.replaceAll("#jta#", "true");
        xmlResponse = xmlResponse.replaceAll("#jndiName#", "PriroVanJava");
        xmlResponse = xmlResponse.replace("#username#", dbParams.getUserName());
        xmlResponse = xmlResponse.replace("#password#", dbParams.getPassword());
        xmlResponse = xmlResponse.replaceAll("#driver#", dbParams.getEngine());
        xmlResponse = xmlResponse.replaceAll("#url#", url);
        if (xmlResponse.indexOf("\\") != -1)
        {
            xmlResponse = xmlResponse.replace("\\", "\\\\");
        }
        return xmlResponse;
    }

    //---------------------------------------------------------------------------------------//
    private PrirovanDataSource getDatasourceInfoFromProviderXml(String xml)
    {
        // Reads connection details from each ENTITYEX element: with several, the last one's values
        // win, and with none the object is returned unfilled.
        PrirovanDataSource dsVO = new PrirovanDataSource();
        try
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Parsing is done with external general and parameter entities turned off.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = docBuilder.parse(is);
            NodeList nodes = doc.getElementsByTagName("ENTITYEX");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element root = (Element) nodes.item(i);

                // Provider, Server, Username and Password are read without a null check, so if one
                // is missing the exception is logged and the object is returned with only the
                // fields set before it. getElementsByTagName searches all descendants, so item(0)
                // is the first match in document order.
                NodeList tempList = root.getElementsByTagName("Provider");
                Element tempValue = (Element) tempList.item(0);
                // Driver and OLE provider both receive the translated engine name.
                dsVO.setDriver(translateOLEDBProvider(getCharacterDataFromElement(tempValue)));
                dsVO.setOleProvider(translateOLEDBProvider(getCharacterDataFromElement(tempValue)));

                tempList = root.getElementsByTagName("Database");
                tempValue = (Element) tempList.item(0);
                if (tempValue != null)
                {
                    dsVO.setDatabase(getCharacterDataFromElement(tempValue));
                }

                tempList = root.getElementsByTagName("Server");
                tempValue = (Element) tempList.item(0);
                dsVO.setServer(getCharacterDataFromElement(tempValue));

                tempList = root.getElementsByTagName("Username");
                tempValue = (Element) tempList.item(0);
                dsVO.setUsername(getCharacterDataFromElement(tempValue));

                tempList = root.getElementsByTagName("Password");
                tempValue = (Element) tempList.item(0);
                dsVO.setPassword(getCharacterDataFromElement(tempValue));

                tempList = root.getElementsByTagName("JDataSource");
                if (tempList.item(0) != null)
                {
                    tempValue = (Element) tempList.item(0);
                    // Upper-cased so it compares with the upper-case REMOTE prefix in
                    // addJDataSourceElementToXML; the datasource name stored on the object is
                    // upper-cased too.
                    this._jDataSourceNamesFromUser.add(getCharacterDataFromElement(tempValue).toUpperCase());
                    dsVO.setRemoteDatasourceName(getCharacterDataFromElement(tempValue).toUpperCase());
                }

//              SQL Server port for SQL Server remote databases
                tempList = root.getElementsByTagName("SQLServerDBPort");
                if (tempList.item(0) != null)
                {
                    tempValue = (Element) tempList.item(0);
                    // Upper-casing leaves digits unchanged, so the numeric port check in
                    // generateRemoteDatasources still works.
                    dsVO.setSqlserverDatabasePort(getCharacterDataFromElement(tempValue).toUpperCase());
                }

                // Serializes the whole document, not just this element, and leaves out the XML
                // declaration.
                DOMSource domSource = new DOMSource(doc);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                transformer.transform(domSource, sr);
                dsVO.setProviderXMLValue(sw.toString());
            } //end for

        } catch (Exception ex)
        {
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, "",
                    ex);
        }
        return dsVO;
    }
    
    //---------------------------------------------------------------------------------------//

    private String addJDataSourceElementToXML(String xml)
    {
        // Adds a generated JDataSource child to each ENTITYEX element that lacks one and returns
        // the whole document as text. It returns "" when parsing fails or there is no ENTITYEX
        // element, and the caller then skips the provider.
        String resultXML = "";
        try
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = docBuilder.parse(is);
            NodeList nodes = doc.getElementsByTagName("ENTITYEX");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element root = (Element) nodes.item(i);
                NodeList tempList = root.getElementsByTagName("JDataSource");
                if (tempList.item(0) == null)
                {
                    //we set the JDataSource name
                    //we have to avoid overwriting a user-defined datasource name
                    _numRemoteSources++;
                    // The counter is raised before use, so the first generated name is REMOTE1. If
                    // a user name already takes it, the counter keeps rising: with REMOTE1 and
                    // REMOTE2 taken and the counter at 0, the result is REMOTE3.
                    if (this._jDataSourceNamesFromUser.contains(_REMOTE_DATASOURCE_PREFIX + _numRemoteSources))
                    {
                        while (this._jDataSourceNamesFromUser.contains(_REMOTE_DATASOURCE_PREFIX + _numRemoteSources))
                        {
                            _numRemoteSources++;
                        }
                    }
                    Element tempValue = doc.createElement("JDataSource");
                    // Appended as the last child, so existing children stay in place.
                    root.appendChild(tempValue);
                    Text textNode = doc.createTextNode("");
                    textNode.setNodeValue(_REMOTE_DATASOURCE_PREFIX + _numRemoteSources);
                    tempValue.appendChild(textNode);
                }
                // resultXML is overwritten on each pass, so the final text is the whole document
                // after every ENTITYEX has been handled.
                DOMSource domSource = new DOMSource(doc);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                transformer.transform(domSource, sr);
                resultXML = sw.toString();
            } /* end for */


        } catch (Exception ex)
        {
            Logger.getLogger(DataSourceManager.class.getName()).log(Level.ERROR, "",
                    ex);
        }
        return resultXML;
    }

    //---------------------------------------------------------------------------------------//
    private String getCharacterDataFromElement(Element e)
    {
        // Returns the first child's data when it is CharacterData (text, CDATA or a comment), else
        // "". An empty element has no child and gives "". Only the first child counts, and the
        // text is not trimmed.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData)
        {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    //---------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------------//
    /**
     * This method gets all the virtualization and replication providers
     * and defines wich kind of use are required.
     * This is internal private method.
     */
    private Hashtable<Integer, EProviderUse> getProvidersAndUse()
    {
        // The first entity seen for a provider sets REPLICATION or VIRTUALIZATION, and a later
        // replicated entity turns VIRTUALIZATION into REPLICATION_AND_VIRTUALIZATION. So
        // virtualized then replicated gives REPLICATION_AND_VIRTUALIZATION, while replicated then
        // virtualized stays REPLICATION and leaves _projectHasVirtualization unset.
        Hashtable<Integer, EProviderUse> hash = new Hashtable<Integer, EProviderUse>();
        List<Entity> virtualizationAndReplicationProviders = this._entityGenerator.getVirtuallizationAndReplicationProviders(); //gets all virtualization and replication providers
        for (Entity entity : virtualizationAndReplicationProviders)
        {
            if (hash.get(entity.getIdSrcProvider()) == null)
            {//if provider not in hash must be added
                if (entity.getEntReplicated())
                {//the entity is replicated from this provider
                    hash.put(entity.getIdSrcProvider(), EProviderUse.REPLICATION);
                } else
                {//the entity is virtualized from this provider
                    hash.put(entity.getIdSrcProvider(), EProviderUse.VIRTUALIZATION);
                    this._projectHasVirtualization = true;
                }
            } else
            {//already exists in hash, so i have to verify if i add replication and virtualization or not
                if ((hash.get(entity.getIdSrcProvider()).equals(EProviderUse.VIRTUALIZATION)) && (entity.getEntReplicated()))
                {
                    hash.put(entity.getIdSrcProvider(), EProviderUse.REPLICATION_AND_VIRTUALIZATION);
                }//end if
            }//end if
        } //end for
        return hash;
    }

    //----------------------------------------------------------------------------------------------//
    /**
     * This method just translates the oledb metadata to engine names
     */
    private String translateOLEDBProvider(String originalOleDBProvider)
    {
        // Matches exact, case-sensitive names: SQLOLEDB gives MICROSOFTSQLSERVER and MSDAORA gives
        // ORACLE; anything else, "" included, gives "undefined".
        String result = "undefined";
        if (originalOleDBProvider.equals("SQLOLEDB"))
        {
            result = "MICROSOFTSQLSERVER";
        } else if (originalOleDBProvider.equals("MSDAORA"))
        {
            result = "ORACLE";
        }
        return result;
    }
}
