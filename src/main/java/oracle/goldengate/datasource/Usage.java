/*
 * Builds a plain-text usage report once, in the constructor, from three sources: the
 * property-option enum, the defaults of a fresh DataSourceConfig, and the handler enum.
 * getUsageMessage joins the three prebuilt parts with blank lines between them, and main prints
 * the non-verbose form. In verbose mode, each handler that has a class name also gets that class
 * loaded and its settable property names listed under it. A handler whose class can't be loaded is
 * logged, and its line is still emitted.
 */
package oracle.goldengate.datasource;

import java.util.Map;

import oracle.goldengate.datasource.conf.DsHandler;
import oracle.goldengate.datasource.conf.PropertyOption;
import oracle.goldengate.util.Config;
import oracle.goldengate.util.DocumentedAPI;
import oracle.goldengate.util.PropertyWrapper;
import oracle.goldengate.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Usage {
	private static final Logger log = LoggerFactory.getLogger(Usage.class);

	private String msg;
	private String defaultProps;
	private String handlerUsage = "";
	private final boolean verbose;

	public Usage() {
		this(false);
	}
	
	public Usage(boolean verboseOutput) {
		verbose = verboseOutput;
		
		msg = "Valid properties for property file:" + Config.EOL;
		for(PropertyOption.Prop p : PropertyOption.Prop.values())
			msg += "   " + p.getName()+":  "+p.getKey() + ((p.getOptions()!=null)? "     "+p.getOptions() : "") + Config.EOL;
		
		defaultProps = "Default properties: " + Config.EOL;
		for(Map.Entry e : new DataSourceConfig().getDefaultProperties().entrySet())
			defaultProps += "  " + e.getKey() + ":  " + e.getValue() + Config.EOL;
		
		handlerUsage += "Handlers: ";
		for(DsHandler.Handler h : DsHandler.Handler.values() ) {
		    String clsName = h.getHandlerClassName();

		    String desc = h.getDescription();
			String info = ( desc!=null? desc : "" );
			if (!h.isPublished())
				info += " (" + h.getStatus() + ")";
			
			if (clsName != null ) {
		        // ------------------------------------------------------------
		        // Verbose - add a bunch of internal info.
		        // ------------------------------------------------------------
			    if (verbose) {
			        log.info("Generating verbose usage for handler: {} => {}", clsName, info);

			        info += " ("+clsName+")";
			    
			        try {
			            // The DocumentedAPI annotation is read from the enum constant's field by
			            // its name, and it is only logged.
			            DocumentedAPI doc = DsHandler.Handler.class.getField( h.name() )
			                .getAnnotation( DocumentedAPI.class );

			            log.debug("Annotation: {}", doc);

			            // Any Exception or other Throwable raised from here to the end of the loop
			            // is caught below. One handler that can't be loaded therefore doesn't
			            // abort the whole message.
			            Class objClass = Util.loadClass(clsName);

			            PropertyWrapper p = new PropertyWrapper(objClass);
			            Map<String, Object> map = p.getSettableProperties();
			            // Each property name goes on its own line, indented nine spaces under the
			            // handler line, e.g. "   NAME => desc (cls)" then "         propA".
			            String sep = Config.EOL + "         ";
			            for( Map.Entry<String, Object> e : map.entrySet() ) {
			                log.debug("  {} => {}", clsName, e.getKey());
			                info += sep+ e.getKey();
			            }
			        } catch (Exception e) {
			            log.warn("Unable to generate usage message for handler; class not found: \"{}\". {}", clsName, e.getLocalizedMessage() );
			            log.debug("Unable to load the handler class to generate a 'usage' statement.", e);
			        } catch (Throwable e) {
                        // Can't load the class
                        log.warn("Unable to generate usage message for handler; can't load class: \"{}\". {}", clsName, e.getLocalizedMessage() );
			            log.debug("Unable to load the handler class to generate a 'usage' statement.", e );
            		}
			    }
			}

			// Only published handlers are added to the listing.
			if (h.isPublished())
			    handlerUsage += Config.EOL + "   " + h + " => " + info;
		}
		handlerUsage += Config.EOL;
	}
	
	public String getUsageMessage() { 
		return msg + Config.EOL + defaultProps + Config.EOL + handlerUsage;
	}
	
	public static void main(String[] args) {
		System.out.println( new Usage().getUsageMessage() );
	}
	
}
