/*
 * Implements a monitoring plugin that reads an application server's state over SNMP for one
 * managed object and exposes a provisioning service over Hessian. loadManagedObjectPropertiesData
 * reads host, port, community and version from the object's specific parameters, whose defaults
 * getMoSpecificData declares. It stores an SNMP target and credential in two thread-local fields,
 * then runs four static loaders in order, each appending four-element records to one shared list.
 * The static descriptor arrays pair parameter names with OIDs by position, and SimpleAttr and
 * TableAttr turn raw SNMP replies into labelled records. Counter templates and the service
 * exporter are supplied through the plugin interfaces.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.common.CounterHelper;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPCredentialData;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.HttpSensor;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorTypeEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;
import com.veraxsystems.eNetworkManagementSystem.module.WebServiceExporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.springframework.remoting.caucho.HessianServiceExporter;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

import webservice.broadsoft.com.BWProvisioningServiceService;

/**
 * Plugin for Broadsoft devices
 */
public class BroadsoftAS extends Plugin implements IPluginApplication,
        CounterTemplateProvider, MoSpecificDataAware,WebServiceExporter{
    private static final long serialVersionUID = 0l;

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(BroadsoftAS.class);

    /**
     * Returned by getDeviceClass; the simple name below is returned by getDeviceType and prefixes
     * the resource file names passed to the superclass constructor.
     */
    public final static String MODULE_CLASS = BroadsoftAS.class.getName();
    public final static String MODULE_CLASS_NAME = BroadsoftAS.class
            .getSimpleName();
    public final static String MODULE_FILE = "broadsoft-as-module.jar";
    public final static String MODULE_NAME = "Broadsoft Application Server";
    public final static String MODULE_DESCRIPTION = "Broadsoft Application Server";

    /**
     * Per-thread SNMP target of the form "udp:<host>/<port>", set by
     * loadManagedObjectPropertiesData before any static loader runs. Because it is thread-local,
     * concurrent loads on different threads do not overwrite each other's target, but a loader
     * called on a thread that never set it gets null.
     */
    private static final ThreadLocal<String> snmpSystemTarget = new ThreadLocal<String>();
    /**
     * Per-thread credential built alongside snmpSystemTarget; the loaders read its community and
     * snmpVersion fields, or pass the whole object, so it must be set first on the same thread.
     */
    private static final ThreadLocal<SNMPCredentialData> snmpCredential =
            new ThreadLocal<SNMPCredentialData>();

    /**
     * Rows of [module key, display name]. loadModulesProperties saves the whole table and also
     * reads the keys by fixed index 0 to 3, so reordering rows changes which parameter and OID
     * arrays each key is paired with.
     */
    private static final String[][] MODULES = {
        { "sipModule", "Sip Module" },
        { "dbModule", "Database Module" },
        { "systemModule", "System Module" },
        { "soapModule", "SOAP Module" }
    };
    /**
     * Each *_PARAMS array is matched by position to the *_OIDS array that follows it, so element i
     * of one names the value fetched for element i of the other. Every pair here has equal length;
     * adding to one without the other misaligns names and values.
     */
    private static final String[] SIP_MODULE_PARAMS = {
        "bwSipSummaryTotalTransactions",
        "bwSipStatsRegistrationsPerMinute",
        "bwSipStatsActiveTcpConnections",
        "bwSIPTcpTotalConnections"
    };
    private static final String[] SIP_MODULE_OIDS = {
        ".1.3.6.1.4.1.6431.1.2.9.1.1.0",
        ".1.3.6.1.4.1.6431.1.2.9.1.51.0",
        ".1.3.6.1.4.1.6431.1.2.9.1.54.0",
        ".1.3.6.1.4.1.6431.1.2.9.1.61.0"
    };
    private static final String[] DATABASE_MODULE_PARAMS = {
        "perNbOpenedTransactions",
        "perNbCommittedTransactions",
        "perNbFailedTransactions",
        "perNbCriticalErrors",
        "ttNbConnectionsCreated",
        "ttConnectionPoolSize",
        "bwXSAvgUpdateTime",
        "bwXSAvgRowsUpdated",
        "bwXSAvgQueryTime",
        "bwXSAvgRowsQueried",
        "bwXSUpdateCount",
        "bwXSQueryCount",
    };
    private static final String[] DATABASE_MODULE_OIDS = {
        ".1.3.6.1.4.1.6431.1.2.5.1.2.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.3.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.4.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.5.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.1.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.2.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.6.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.7.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.8.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.9.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.10.0",
        ".1.3.6.1.4.1.6431.1.2.5.1.1.11.0",
    };
    private static final String[] SYSTEM_MODULE_PARAMS = {
        "bwSystemName",
        "bwNumberOfUsers",
        "bwNumberOfGroups",
        "bwNumberOfDNDefined",
        "bwNumberOfDNAssigned",
        "bwNumberOfDeviceType",
        "bwNumberOfServiceType"
    };
    private static final String[] SYSTEM_MODULE_OIDS = {
        ".1.3.6.1.4.1.6431.1.2.16.1.1.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.2.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.3.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.5.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.6.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.7.0",
        ".1.3.6.1.4.1.6431.1.2.16.1.8.0"
    };
    private static final String[] SOAP_MODULE_PARAMS = {
        "bwSOAPMaxSessions",
        "bwSOAPAvgSessions",
        "bwSOAPMaxThreads",
        "bwSOAPAvgThreads",
        "bwSOAPMaxServiceTime",
        "bwSOAPAvgServiceTime",
        "bwSOAPNumDroppedRequests"
    };
    private static final String[] SOAP_MODULE_OIDS = {
        ".1.3.6.1.4.1.6431.1.2.28.1.1.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.2.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.3.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.4.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.5.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.6.0",
        ".1.3.6.1.4.1.6431.1.2.28.1.7.0"
    };
    /**
     * Queue name columns. getPropertiesFromTableMap looks them up by exact key, unlike TableAttr,
     * which matches by prefix.
     */
    private static final String[] EXECUTION_QUEUE_LIST_PARAMS = {
        "bwSystemInternalQueueName",
    };
    private static final String[] EXECUTION_QUEUE_LIST_OIDS = {
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.2",
    };
    private static final String[] PROVISIONING_QUEUE_LIST_PARAMS = {
        "psSystemInternalQueueName",
    };
    private static final String[] PROVISIONING_QUEUE_LIST_OIDS = {
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.2",
    };
    /**
     * Per-queue statistics, paired by position with EXECUTION_QUEUE_PARAMS_OIDS. Those OIDs are
     * columns 3 to 6 and 8 to 10 of the table entry in TABLE_OIDS[0], so column 7 is requested but
     * never read.
     */
    private static final String[] EXECUTION_QUEUE_PARAMS = {
        "bwSystemInternalQueueSize",
        "bwSystemInternalQueueTimeAvg",
        "bwSystemInternalQueueTimeMin",
        "bwSystemInternalQueueTimeMax",
        "bwSystemInternalQueueLengthCurrent",
        "bwSystemInternalQueueLengthAvg",
        "bwSystemInternalQueueLengthMax",
    };
    private static final String[] EXECUTION_QUEUE_PARAMS_OIDS = {
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.3",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.4",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.5",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.6",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.8",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.9",
        "1.3.6.1.4.1.6431.1.2.16.2.2.1.10"
    };
    private static final String[] PROVISIONING_QUEUE_PARAMS = {
        "psSystemInternalQueueSize",
        "psSystemInternalQueueTimeAvg",
        "psSystemInternalQueueTimeMin",
        "psSystemInternalQueueTimeMax",
        "psSystemInternalQueueLengthCurrent",
        "psSystemInternalQueueLengthAvg",
        "psSystemInternalQueueLengthMax",
    };
    private static final String[] PROVISIONING_QUEUE_PARAMS_OIDS = {
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.3",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.4",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.5",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.6",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.8",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.9",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1.10"
    };

    /**
     * Entry OIDs of the execution queue table (index 0) and the provisioning queue table (index
     * 1); prepareOidsForTable appends ".1" to ".15" to each to list the columns requested.
     */
    private static final String[] TABLE_OIDS = {
        "1.3.6.1.4.1.6431.1.2.16.2.2.1",
        "1.3.6.1.4.1.6431.1.6.9.1.2.1"
    };

    /**
     * Describes one scalar SNMP value: the OID to fetch, the record type, subtype and name it is
     * saved under, and an optional label table for enumerated values.
     */
    public static class SimpleAttr {

        private String oid;
        private String type;
        private String subType;
        private String name;
        private String[] dicts;
        
        /**
         * Turns a numeric SNMP value into a label by using it as an index into dicts. For
         * redundancyType, "1" becomes "primary". A value of "7", which is past the end, or a
         * non-numeric value is returned unchanged, as is every value when dicts is null.
         */
        private String dictConvert(String value) {
            String result = value;
            if (dicts != null) {
                try {
                    int v = Integer.valueOf(value);
                    if (v < dicts.length){
                        result = dicts[v];
                    }
                } catch (NumberFormatException ex) {
                }
            }
            return result;
        }

        public SimpleAttr(String oid, String type, String subType, String name, String[] dicts) {
            // The OID is stored in the OID class's string form so it can serve as the key that
            // loadGeneralProperties both requests and looks up in the reply map.
            this.oid = new OID(oid).toString();
            this.type = type;
            this.subType = subType;
            this.name = name;
            this.dicts = dicts;
        }
        
        /**
         * Appends a [type, "", name, label] record. The three-argument saveAttribute overload
         * fills in an empty subtype, so this attribute's own subType is not written.
         */
        public void save(String value, Collection<Object> pluginProperties) {
            saveAttribute(type, name, dictConvert(value), pluginProperties);
        }
        
        /**
         * Register this attr in a map so it can be saved via its OID.
         * @param attrMap
         */
        public void register(Map<String,SimpleAttr> attrMap) {
            attrMap.put(this.oid, this);
        }

        public String getOid() {
            return oid;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        public String getName() {
            return name;
        }
        
    }
    
    /**
     * Describes one SNMP table: its column OIDs, an optional label table per column, and the
     * record type and name the whole table is saved under as a single two-dimensional array.
     */
    public static class TableAttr {
        String [] oids;
        String [][] dicts;
        String type;
        String subType;
        String name;

        /**
         * Same lookup as SimpleAttr.dictConvert, but per column. A null dicts, a column index past
         * its end or a null entry for that column leaves the value untouched.
         */
        private String dictConvert(String value, int col) {
            String result = value;
            if (dicts != null && col < dicts.length && dicts[col] != null) {
                try {
                    int v = Integer.valueOf(value);
                    if (v < dicts[col].length){
                        result = dicts[col][v];
                    }
                } catch (NumberFormatException ex) {
                }
            }
            return result;
        }
        
        /**
         * Create a table save attributes
         * @param oids list of oids for each col for this table 
         * @param dicts convertion for each value, null where not needed
         * @param type
         * @param subType 
         * @param name
         */
        public TableAttr(String[] oids, String[][] dicts, String type, String subType, String name) {
            // Column OIDs are normalised through the OID class so the prefix test in save compares
            // them in the same string form.
            this.oids = new String[oids.length];
            for (int i = 0; i < oids.length;i++){
                this.oids[i] = new OID(oids[i]).toString();
            }

            this.type = type;
            this.name = name;
            this.subType = subType;
            this.dicts = dicts;
        }

        /**
         * Takes a map from row key to a map from OID to value, and builds one row of output per
         * table row, with one column per entry in oids.
         */
        public void save(Map table, Collection<Object> pluginProperties) {
            // convert the map to list
            List<Map.Entry> list = new ArrayList(table.entrySet());
            // Cells that no reply key fills stay null in the saved array.
            String [][] paramValue = new String[list.size()][oids.length];
            // sort the rows by their numeric key
            Collections.sort(list, new Comparator<Map.Entry>(){
                @Override
                public int compare(Map.Entry o1, Map.Entry o2) {
                    try {
                        return Integer.valueOf((String)o1.getKey()) - 
                                Integer.valueOf((String)o2.getKey());
                    } catch(NumberFormatException ex) {
                        // non-numeric keys are treated as equal
                        return 0;
                    }
                }
            });
            int count = 0;
            for (Map.Entry entry:list){
                Map m = (Map)entry.getValue();
                // for each col
                for (Object o: m.keySet()){
                    String s = (String)o;
                    int col = 0;
                    // and find the col by prefix
                    for(String oid:oids) {
                        // prefix match
                        if (s.startsWith(oid)) {
                            // put the value
                            paramValue[count][col] = dictConvert((String)m.get(s),col);
                            break;
                        }
                        col++;
                    }                    
                }
                count++;
            }
            
            // Saved as one record whose value is the whole rows-by-columns array.
            saveAttribute(type, name, paramValue, pluginProperties);
        }

        public String[] getOids() {
            return oids;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        public String getName() {
            return name;
        }
    }
    
    /**
     * Scalar values read in one SNMP request by loadGeneralProperties. The last three OIDs end in
     * ".0" and the first five do not, and each is requested exactly as written after
     * normalisation.
     */
    private static final SimpleAttr [] attributes = new SimpleAttr[] {
        new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.1","general","","serverType",null),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.3","general","","softwareVersion",null),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.2","general","","redundancyType",
            new String[] {"non redundant","primary","seconday"}),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.4","general","","adminState",
            new String [] {"lock","locking","unlock","shutting down","stopped","forceLock"}),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.5","general","","operationalState",
            new String [] {"enabled","disabled"}),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.3.4.5.0","general","","numLicensedPorts",null),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.3.4.4.0","general","","maxCapacityInPorts",null),
        new SimpleAttr(".1.3.6.1.4.1.6431.1.3.1.5.0","general","","portsInUse",null),
    };
    
    /**
     * Tables read one by one by loadGeneralProperties. Each table has four columns and one label
     * array per column, with labels given only for the status-like columns (index 2 or 3).
     */
    private static final TableAttr [] tableAttributes = new TableAttr[] {
        new TableAttr(new String[] {
            ".1.3.6.1.4.1.6431.1.1.2.2.3.1.1",
            ".1.3.6.1.4.1.6431.1.1.2.2.3.1.3",
            ".1.3.6.1.4.1.6431.1.1.2.2.3.1.6",
            ".1.3.6.1.4.1.6431.1.1.2.2.3.1.8",
        },
        new String[][] {
            null,
            null,
            new String [] {"installed","active","installed pending active","active pending installed","deleted","installed missing dependencies"},
            null
        },
        "general","","softwarePatchTable"),
        new TableAttr(new String[] {
            ".1.3.6.1.4.1.6431.1.1.2.2.2.1.1",
            ".1.3.6.1.4.1.6431.1.1.2.2.2.1.2",
            ".1.3.6.1.4.1.6431.1.1.2.2.2.1.3",
            ".1.3.6.1.4.1.6431.1.1.2.2.2.1.4",
        },
        new String[][]{
            null,
            null,
            null,
            new String [] {"installed","active"},
        },
        "general","","softwareVersionTable"),
        new TableAttr(new String[] {
            ".1.3.6.1.4.1.6431.1.1.2.2.4.1.1",
            ".1.3.6.1.4.1.6431.1.1.2.2.4.1.2",
            ".1.3.6.1.4.1.6431.1.1.2.2.4.1.3",
            ".1.3.6.1.4.1.6431.1.1.2.2.4.1.4",
        },
        new String[][]{
            null,
            null,
            null,
            new String [] {"installed","active"},
        },
        "general","","softwareThirdPartyTable")
    };
    
    /**
     * Maps normalised OID to its SimpleAttr. Its key set is the OID list sent in the single scalar
     * request, so two attributes with the same OID would collapse into one request.
     */
    private static final Map<String, SimpleAttr> attributesMap = new HashMap ();
    
    static {
        for(SimpleAttr attr:attributes) {
            attributesMap.put(attr.getOid(), attr);
        }
    }

    /**
     * One shared instance handed to every Hessian exporter that exportServices creates.
     */
    private static BWProvisioningServiceWrapper wrapper  =
            new BWProvisioningServiceWrapper();

    /**
     * Registers sensors and counters without passing a core reference to the superclass.
     */
    public BroadsoftAS() {
        initializeSensors();
        initializeCounters();
    }

    public BroadsoftAS(ICoreModule coreReference, Class localActionResponseDTO,
            Class deviceDTO) {
        // Resource names are derived from the simple class name, for example MODULE_CLASS_NAME +
        // "Plugin.swf" gives "BroadsoftASPlugin.swf".
        super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf",
                MODULE_CLASS_NAME + "PluginLocale.swf", MODULE_CLASS_NAME
                + ".png", MODULE_CLASS_NAME + "-small.png", coreReference);
        initializeSensors();
        initializeCounters();
    }

    public static boolean pluginInitialize() {
        return true;
    }

    public static boolean pluginFinalize() {
        return true;
    }

    /**
     * @see IPluginApplication
     */
    @Override
    public String getDeviceClass() {
        return MODULE_CLASS;
    }

    /**
     * @see IPluginApplication
     */
    @Override
    public String getDeviceType() {
        return MODULE_CLASS_NAME;
    }

    /**
     * @see IPluginApplication
     */
    @Override
    public String getJarFile() {
        return MODULE_FILE;
    }

    /**
     * @see IPluginApplication
     */
    @Override
    public BroadsoftAS discoverDevice(String ipAddress) {
        // Returns a new instance bound to the same core reference. The ipAddress argument is not
        // used.
        return new BroadsoftAS(getCoreReference(), null, null);
    }

    /**
     * @see IPluginApplication 
     */
    @Override
    public void initializeSensors() {
        logger.info("Sensor initialization for: " + getPluginName());

        // Registers an HTTP sensor under the basic category and the module's own sensor under the
        // module-specific category, each keyed by its type token or name.
        sensorManager.add(SensorCategoryEnum.BASIC_SENSORS.getToken(),
                new HttpSensor(), SensorTypeEnum.HTTP.getToken());
        sensorManager.add(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), 
                new BroadsoftSensor(), BroadsoftSensor.getName());
        logger.info("Sensor initialization for: " + getPluginName() + " done.");
    }

    /**
     * @see IPluginApplication
     */
    @Override
    public void initializeCounters() {
        logger.info("Counter initialization for: " + getPluginName());
        counterManager.add(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(),
                new BroadsoftCounter(), BroadsoftCounter.getName());
        logger.info("Counter initialization for: " + getPluginName() + " done.");
    }

    /**
     * @see MoSpecificDataAware
     */
    @Override
    public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
        // Declares the four per-object settings in display order 1 to 4. Their codes ("host",
        // "system_port", "snmp_version", "system_password") are the ones
        // loadManagedObjectPropertiesData reads back. The host default is the literal "%IP%", the
        // version is a combo box whose options come from the config string, and the community is
        // shown masked.
        Collection<ManagedObjectSpecificDataDTO> result = new ArrayList<ManagedObjectSpecificDataDTO>();
        ManagedObjectSpecificDataDTO param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(1);
        param.setName("Host");
        param.setCode("host");
        param.setValue("%IP%");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(2);
        param.setName("Port");
        param.setCode("system_port");
        param.setValue("8001");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(3);
        param.setName("Version");
        param.setCode("snmp_version");
        param.setType("COMBOBOXID");
        param.setValue("1");
        param.setConfig("SNMP v1;SNMP v2c");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(4);
        param.setName("Community");
        param.setCode("system_password");
        param.setValue("public");
        param.setDisplayAsPassword(true);
        result.add(param);

        return result;
    }

    @Override
    public Collection<Object> loadManagedObjectPropertiesData(
            ManagedObjectDTO managedObject) {
        logger.info("Load BroadsoftAS module properties Data");

        // Result list of records; every loader below appends to this same list, so record order
        // follows call order.
        ArrayList<Object> pluginProperties = new ArrayList<Object>();

        // retrieve the host and port (device data) and credential data
        // for the managed object.
        String host = "";
        String system_password = "";
        String snmp_version = "";
        Integer system_port = 0;

        Collection<ManagedObjectSpecificDataDTO> applicationProperties
                = getCoreReference().getManagedApplicationSpecificParameters(
                managedObject.getId());
        for (ManagedObjectSpecificDataDTO mosdDTO : applicationProperties) {
            if ("host".equals(mosdDTO.getCode())) {
                host = mosdDTO.getValue();
            } else if ("system_password".equals(mosdDTO.getCode())) {
                system_password = mosdDTO.getValue();
            } else if ("snmp_version".equals(mosdDTO.getCode())) {
                snmp_version = mosdDTO.getValue();
            } else if ("system_port".equals(mosdDTO.getCode())) {
                try {
                    // A port value that is not a number falls back to 8001; an absent one leaves
                    // 0.
                    system_port = Integer.parseInt(mosdDTO.getValue());
                } catch (Throwable t) {
                    system_port = 8001;
                }
            }
        }

        try {
             // Builds the target from host and port; host "myhost" with port 8001 gives
             // "udp:myhost/8001".
             snmpSystemTarget.set("udp:"+host+"/"+Integer.toString(system_port));

             /**
              * in case the system properties are defined for v1/v2c
              */
             Map<String,Object> credential = new HashMap <String,Object>();
             credential.put("snmpPort", Integer.toString(system_port));
             credential.put("snmpCommunity",system_password);
             try {
                credential.put("snmpVersion",snmp_version);
             } catch (Throwable t) {
                 credential.put("snmpVersion","1");
             }
             // Both thread-locals must be set before the loaders, which read them rather than
             // taking parameters.
             snmpCredential.set(new SNMPCredentialData(credential));
             
            // load the properties from the device and save it to the passed collection
            loadGeneralProperties(pluginProperties);
            loadModulesProperties(pluginProperties);
            loadExecutionServerQueueProperties(pluginProperties);
            loadProvisioningServerQueueProperties(pluginProperties);
        } catch (Throwable t) {
            logger.error("Load BroadsoftAS properties error: " + t.getMessage());
            saveAttribute("error", "connection", t.getMessage(), pluginProperties);
        }

        logger.info("Load BroadsoftAS module properties - DONE");
        return pluginProperties;
    }

    /**
     * Fetches each table with one getTable call per TableAttr, then fetches all scalar attributes
     * in one getValueList call. A scalar whose OID is absent from the reply map produces no record
     * at all.
     */
    private static void loadGeneralProperties(ArrayList<Object> pluginProperties) {
        for(TableAttr attr:tableAttributes) {
            Map m = SNMPClient.getTable(snmpSystemTarget.get(),
                    snmpCredential.get().community,
                    attr.getOids(),
                    null,
                    null,
                    snmpCredential.get().snmpVersion);
            attr.save(m, pluginProperties);
        }
        Map result = SNMPClient.getValueList(snmpSystemTarget.get(),
                snmpCredential.get().community,
                attributesMap.keySet().toArray(new String[0]),
                snmpCredential.get().snmpVersion);
        for (SimpleAttr attr:attributes){
            if (result.containsKey(attr.getOid())) {
                attr.save((String)result.get(attr.getOid()),pluginProperties);
            }
        }
    }
    
    /**
     * Writes the module list first, then one "moduleParams" record per module, each holding that
     * module's rows.
     */
    private static void loadModulesProperties(ArrayList<Object> pluginProperties) {
        saveAttribute("modules", "moduleList", MODULES, pluginProperties);

        getModulePropertiesViaSNMP(MODULES[0][0], SIP_MODULE_PARAMS, SIP_MODULE_OIDS, pluginProperties);
        getModulePropertiesViaSNMP(MODULES[1][0], DATABASE_MODULE_PARAMS, DATABASE_MODULE_OIDS, pluginProperties);
        getModulePropertiesViaSNMP(MODULES[2][0], SYSTEM_MODULE_PARAMS, SYSTEM_MODULE_OIDS, pluginProperties);
        getModulePropertiesViaSNMP(MODULES[3][0], SOAP_MODULE_PARAMS, SOAP_MODULE_OIDS, pluginProperties);
    }

    /**
     * Fetches all OIDs in one request and relies on the returned array being in the same order as
     * oids. Each output row is [module key, parameter name, value]. A null value or the SNMP
     * exception markers "noSuchInstance" and "noSuchObject" become an empty string, so every
     * parameter still gets a row.
     */
    private static void getModulePropertiesViaSNMP(String moduleName, String[] params,
            String[] oids, ArrayList<Object> pluginProperties) {
        try {
            String[] values = SNMPClient.getValues(snmpSystemTarget.get(), snmpCredential.get(), oids, null);

            String[][] paramValues = new String[params.length][3];
            for (int i = 0; i < params.length; i++) {
                String value = "";
                if (values[i] != null && !values[i].equals("noSuchInstance") &&
                        !values[i].equals("noSuchObject")) {
                    value = values[i];
                }

                paramValues[i][0] = moduleName;
                paramValues[i][1] = params[i];
                paramValues[i][2] = value;
            }

            saveAttribute("modules", "moduleParams", paramValues, pluginProperties);
        } catch (Throwable t) {
            logger.error("Load BroadsoftAS properties error: " + t.getMessage());
            saveAttribute("error", "system", t.getMessage(), pluginProperties);
        }
    }

    private static void loadExecutionServerQueueProperties(ArrayList<Object> pluginProperties) {
        try {
            // Requests columns 1 to 15 of the execution queue table entry. Nothing is saved when
            // the reply is null or empty.
            String[] oids = prepareOidsForTable(TABLE_OIDS[0], 15);
            Map values = SNMPClient.getTable(snmpSystemTarget.get(),
                    snmpCredential.get().community,
                    oids,
                    null,
                    null,
                    snmpCredential.get().snmpVersion);

            if (values != null && values.size() > 0) {
                // Both calls iterate the same map object, so the row numbers in the list records
                // and the statistics records line up as long as its iteration order does not
                // change between them.
                getPropertiesFromTableMap(values, "executionServerQueue", "queueList",
                        EXECUTION_QUEUE_LIST_PARAMS, EXECUTION_QUEUE_LIST_OIDS, pluginProperties);
                getPropertiesFromTableMap(values, "executionServerQueue", "queueParams",
                        EXECUTION_QUEUE_PARAMS, EXECUTION_QUEUE_PARAMS_OIDS, pluginProperties);
            }
        } catch (Throwable t) {
            logger.error("Load BroadsoftAS properties error: " + t.getMessage());
            saveAttribute("error", "system", t.getMessage(), pluginProperties);
        }
    }

    private static void loadProvisioningServerQueueProperties(ArrayList<Object> pluginProperties) {
        try {
            // Same flow as the execution queue loader, against the provisioning queue table entry
            // and its own name and statistics columns.
            String[] oids = prepareOidsForTable(TABLE_OIDS[1], 15);
            Map values = SNMPClient.getTable(snmpSystemTarget.get(),
                    snmpCredential.get().community, oids,
                    null, null,
                    snmpCredential.get().snmpVersion);

            if (values != null && values.size() > 0) {
                getPropertiesFromTableMap(values, "provisioningServerQueue", "queueList",
                        PROVISIONING_QUEUE_LIST_PARAMS, PROVISIONING_QUEUE_LIST_OIDS, pluginProperties);
                getPropertiesFromTableMap(values, "provisioningServerQueue", "queueParams",
                        PROVISIONING_QUEUE_PARAMS, PROVISIONING_QUEUE_PARAMS_OIDS, pluginProperties);
            }
        } catch (Throwable t) {
            logger.error("Load BroadsoftAS properties error: " + t.getMessage());
            saveAttribute("error", "system", t.getMessage(), pluginProperties);
        }
    }

    /**
     * Builds column OIDs by suffix. For ("X", 3) it returns {"X.1", "X.2", "X.3"}; rowCount is
     * really the number of columns requested.
     */
    private static String[] prepareOidsForTable(String tableEntryOid, int rowCount) {
        String[] oids = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            oids[i] = tableEntryOid + "." + (i + 1);
        }

        return oids;
    }

    /**
     * Saves one record per table row. The row label is a running 1-based count in the map's
     * iteration order, not the row key itself. Each row becomes [label, parameter name, value],
     * where the value comes from an exact lookup of the column OID in that row's map, so a missing
     * key yields null in that cell.
     */
    protected static void getPropertiesFromTableMap(Map tableMap, String paramType,
            String paramName, String[] params, String[] oids, ArrayList<Object> pluginProperties) {
        Iterator itor = tableMap.keySet().iterator();
        int index = 0;
        while (itor.hasNext()) {
            Map valueEntry = (Map) tableMap.get(itor.next());
            index++;

            String[][] paramValues = new String[params.length][3];
            for (int i = 0; i < params.length; i++) {
                paramValues[i][0] = Integer.toString(index);
                paramValues[i][1] = params[i];
                paramValues[i][2] = (String) valueEntry.get(oids[i]);
            }

            saveAttribute(paramType, paramName, paramValues, pluginProperties);
        }
    }

    @Override
    public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
        // Returns null, so this plugin offers no common counter templates.
        return null;
    }

    @Override
    public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
        // Builds nine device counter templates, each with a fresh single-entry map so that no two
        // templates share the "oid" parameter. The first passes 86400000 where the others pass
        // 5*60*1000 = 300000, a value 288 times larger; the last two boolean arguments are
        // false,false for the first two templates and true,false for the rest.
        Collection<CounterTemplateDTO> result = new ArrayList<CounterTemplateDTO>();
        String counterType = BroadsoftCounter.getName();

        Map<String,String> counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.16.1.2.0");
        CounterTemplateDTO template = CounterHelper.makeCounterTemplateMultiParams(
                "Number Of Users", -1, -1, -1, -1, 1, 0, 0, 0, 0,
                -1, "15", "count", 86400000, counterType, counterParams, false, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.7.1.10.0");
        template = CounterHelper.makeCounterTemplateMultiParams(
                "Number of Active Calls", -1, -1, -1, -1, 1, 0, 0, 0, 0,
                -1, "15", "count", 5*60*1000, counterType, counterParams, false, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.7.1.12.0");
        template = CounterHelper.makeCounterTemplateMultiParams(
                "Number of Call Per Sec", -1, -1, 4, 3, 3, 0, 0, 33, 55,
                -1, "15", "count", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.9.1.44.0");
        template = CounterHelper.makeCounterTemplateMultiParams("Sip Signal Delay",
                -1, -1, -1, 3, 3, 0, 0, 0, 200,
                -1, "15", "ms", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.9.1.47.0");
        template = CounterHelper.makeCounterTemplateMultiParams("Sip Answer Signal Delay",
                -1, -1, -1, 3, 3, 0, 0, 0, 200,
                -1, "15", "ms", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.1.1.28.0");
        template = CounterHelper.makeCounterTemplateMultiParams("MGCP Dial Tone Delay",
                -1, -1, -1, 3, 3, 0, 0, 0, 40,
                -1, "15", "ms", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.1.1.31.0");
        template = CounterHelper.makeCounterTemplateMultiParams("MGCP Setup Signal Delay",
                -1, -1, -1, 3, 3, 0, 0, 0, 200,
                -1, "15", "ms", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.1.1.34.0");
        template = CounterHelper.makeCounterTemplateMultiParams("MGCP Answer Signal Delay",
                -1, -1, -1, 3, 3, 0, 0, 0, 200,
                -1, "15", "ms", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);


        counterParams = new HashMap <String,String>();
        counterParams.put("oid", ".1.3.6.1.4.1.6431.1.2.7.1.16.0");
        template = CounterHelper.makeCounterTemplateMultiParams("License Usage",
                -1, -1, -1, 3, 1, 0, 0, 0, 95,
                -1, "15", "%", 5*60*1000, counterType, counterParams, true, false);
        result.add(template);

        return result;
    }

    /**
     * Every overload appends a four-element array [type, subtype, name, value]. The versions
     * without a subtype pass an empty string. A single string value is stored in a String[4],
     * while array values are stored in an Object[4], so readers must check the element type of
     * slot 3.
     */
    private static void saveAttribute(String paramType, String paramName,
            String paramValue, Collection<Object> pluginProperties) {
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    private static void saveAttribute(String paramType, String paramSubType,
            String paramName, String paramValue, Collection<Object> pluginProperties) {
        String[] data = new String[4];
        data[0] = paramType;
        data[1] = paramSubType;
        data[2] = paramName;
        data[3] = paramValue;
        pluginProperties.add(data);
    }

    private static void saveAttribute(String paramType, String paramSubType,
            String paramName, String[] paramValues, Collection<Object> pluginProperties) {
        Object[] data = new Object[4];
        data[0] = paramType;
        data[1] = paramSubType;
        data[2] = paramName;
        data[3] = paramValues;
        pluginProperties.add(data);
    }

    private static void saveAttribute(String paramType,
            String paramName, String[] paramValue, Collection<Object> pluginProperties) {
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    private static void saveAttribute(String paramType, String paramSubType,
            String paramName, String[][] paramValues, Collection<Object> pluginProperties) {
        Object[] data = new Object[4];
        data[0] = paramType;
        data[1] = paramSubType;
        data[2] = paramName;
        data[3] = paramValues;
        pluginProperties.add(data);
    }

    private static void saveAttribute(String paramType,
            String paramName, String[][] paramValue, Collection<Object> pluginProperties) {
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    @Override
    public Collection<HessianServiceExporter> exportServices(DeviceDTO device) {
        return null;
    }

    @Override
    public Collection<HessianServiceExporter> exportServices(ManagedObjectDTO managedObject) {
        Collection<HessianServiceExporter> result = new ArrayList<HessianServiceExporter>();
        // A new exporter is built on each call, but all of them serve the one static wrapper.
        // afterPropertiesSet is called after the interface and service are set, because Spring's
        // remote exporters prepare their proxy in that step and would not pick up later changes.
        HessianServiceExporter exporter = new HessianServiceExporter();
        exporter.setServiceInterface(BWProvisioningServiceService.class);
        exporter.setService(wrapper);
        exporter.afterPropertiesSet();
        result.add(exporter);
        return result;
    }
}
