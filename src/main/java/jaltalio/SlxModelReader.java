/*
 * Reads an SLX model package into a Model, using Apache POI's OPC API to open the package and StAX
 * to stream each XML part. Every part whose folder is /simulink/, /simulink/systems/ or
 * /simulink/stateflow/ is given to partsByContentType with its content type, and parse then queries it
 * by content type in a fixed order: MDL, Chart, Stateflow, GraphicalInterface, ConfigSetInfo and
 * ConfigSet parts are parsed, while HarnessInfo parts are only checked for presence. parseXml
 * turns elements into ElementHandler nodes on one handler stack whose bottom entry is a
 * ReferenceResolver. When all parts are read, the stack is flushed from top to bottom, so the
 * resolver runs last and can link parts through relIdsByUri and handlersById. Package properties
 * are then added as root attributes and the model is validated; detectEncoding and getVersion each
 * open the package on their own.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageProperties;
import org.apache.poi.openxml4j.opc.PackageRelationship;

public class SlxModelReader extends BaseModelReader implements ModelSource {

	/**
	 * Package-visible so that ReferenceResolver logs through the same logger.
	 */
	static final Logger LOG = Logger.getLogger(SlxModelReader.class);
	
	/**
	 * Its name is passed to every StAX reader, so parts are decoded as UTF-8 whatever encoding
	 * detectEncoding records in the Model.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final File file;	
	
	private final String modelName;
	
	/**
	 * Set by ReferenceResolver.flush when it meets a RootSystem node, and null until then; the
	 * config set matching in that flush reads it.
	 */
	RootSystem rootSystem = null;
	
	/**
	 * Assigned by ReferenceResolver from the first config set child whose Name equals the root
	 * system's name; it stays null when none matches.
	 */
	ActiveConfigSet activeConfigSet;
	
	/**
	 * Stays false until parse finds at least one HarnessInfo part.
	 */
	private boolean hasHarnessInfo = false;
	
	private static final AttributeFactory attributeFactory = new AttributeFactory();
   
	/**
	 * Shared by instance parsing and the static detectEncoding; the properties below apply to
	 * every reader it creates.
	 */
	private static final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();

	static {
		// model parts need neither DTDs nor external entities
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	}
    
	/**
	 * Relationship target URI to relationship id, filled from every part before any part is
	 * parsed; when two relationships share a target, the later one wins.
	 */
	Map<URI, String> relIdsByUri = new HashMap<>();
	
	/**
	 * Relationship id to the handler of the first element parsed from that part;
	 * ReferenceResolver.resolveRef looks up Ref attribute values here.
	 */
	Map<String, NodeHandler> handlersById = new HashMap<>();
	
	/**
	 * The package is opened once here to detect the encoding, so a file without blockdiagram.xml
	 * already fails with EncodingException in the constructor.
	 */
	public SlxModelReader(File file, ProgressContext context) {
		super(context);		
		this.file = file;
		model = new Model(detectEncoding(file));	
		// Strips the last extension, e.g. "plant.slx" gives "plant"; the file name must contain a
		// dot.
		modelName = file.getName().substring(0, file.getName().lastIndexOf('.'));
	}	
	
	/**
	 * Parsing is reported as 0.9 of the progress and validation as the remaining 0.1; the package
	 * stays open for the whole try block and is closed by try-with-resources.
	 */
	@Override
	@SneakyThrows
	public Model parse() {
		ProgressContext ctx = context.startTask(0.9);
		try (OPCPackage opcp = OPCPackage.open(file, PackageAccess.READ)) {			
			
			com.ensoftcorp.module.util.i partsByContentType = new com.ensoftcorp.module.util.b();
			
			//first loop over all parts, collect relationship ids and map content types to parts
			for(PackagePart part : opcp.getParts()) {
				// Relationships are collected in this first pass so registerPart can find the id
				// of any part, whatever order the parts are parsed in.
				if (part.hasRelationships()) {
					for(PackageRelationship rel:part.getRelationships()) {
						relIdsByUri.put(rel.getTargetURI(), rel.getId());
					}
				}
				
				if(isModelPart(part)) {
					partsByContentType.a(part.getContentType(),part); 
				}
			}
			
			// Shared stack of open handlers; the resolver is pushed first, so it sits at the
			// bottom under every ElementHandler that parseXml pushes.
			LinkedList<NodeHandler> handlers = new LinkedList<>();			
			
			ReferenceResolver rr = new ReferenceResolver(this);
			handlers.add(rr);
			
			List<PackagePart> mdlParts = partsByContentType.c(SlxPartType.MDL.toString());
			partsByContentType.a(SlxPartType.MDL.toString());
			if(mdlParts.isEmpty()) {
				// The RuntimeException is logged only to record a stack trace; parsing continues.
				LOG.warn("Model does not contain any Simulink package part (e.g. blockdiagram.xml)", new RuntimeException());
			}
			for (PackagePart part : mdlParts) {
				PackagePartName name = part.getPartName();
				// A part counts as recognized when its name starts with the systems prefix or
				// equals one of the SlxCoreParts names; unrecognized parts are still parsed, only
				// with a warning.
				boolean recognized = name.getName().startsWith("/simulink/systems/system_") || Arrays.stream(SlxCoreParts.values()).anyMatch((s)->s.partName.equals(name));
				if (!recognized) {
					LOG.warn("Model contains an unrecognized Simulink package part: " + name);
				}
					
				// The returned handler is registered under the part's relationship id, which lets
				// Ref attributes in other parts resolve to this part's nodes.
				NodeHandler partHandler = parsePart(handlers, rr, part);
				
				registerPart(part,partHandler);
			}
			
			//charts
	        List<PackagePart> chartEntries = partsByContentType.c(SlxPartType.Chart.toString());
			if(chartEntries != null){
				partsByContentType.a(SlxPartType.Chart.toString());
				for (PackagePart chartEntry : chartEntries) {	                
	                NodeHandler partHandler = parsePart(handlers, rr, chartEntry);
	                registerPart(chartEntry,partHandler);
	            }
			}
			
			//stateflow
			List<PackagePart> sfEntries =  partsByContentType.c(SlxPartType.Stateflow.toString());
			if(sfEntries != null){
				partsByContentType.a(SlxPartType.Stateflow.toString());
				// A second Stateflow part only triggers a warning; every part in the list is
				// parsed and registered.
				if(sfEntries.size() > 1){
					LOG.warn("Model contains more than one Stateflow content component (stateflow.xml)", new RuntimeException());
				}
				for (PackagePart sfEntry : sfEntries) {	                
	                NodeHandler partHandler = parsePart(handlers, rr, sfEntry);
	                registerPart(sfEntry,partHandler);
	            }
			}
			
			//interface
	        List<PackagePart> intEntries = partsByContentType.c(SlxPartType.GraphicalInterface.toString());
	        if(intEntries != null){
				partsByContentType.a(SlxPartType.GraphicalInterface.toString());
				if(intEntries.size() > 1){
					LOG.warn("Model contains more than one Graphical Interface component (graphicalInterface.xml)", new RuntimeException());
				}
	        	for (PackagePart intEntry : intEntries) {	                
	                // The handler is not registered, so no Ref attribute can point into the
	                // interface part.
	                parsePart(handlers, rr, intEntry);
	            }
			}
	        
	        IdentifiedNode.reset();
	        
			//create configSetInfo
	        List<PackagePart> configSetInfoEntries = partsByContentType.c(SlxPartType.ConfigSetInfo.toString());
	        if(configSetInfoEntries != null){
				partsByContentType.a(SlxPartType.ConfigSetInfo.toString());

				if(configSetInfoEntries.size() > 1){
					LOG.warn("Model contains more than one config set info component (configSetInfo.xml)", new RuntimeException());
				}
	        	for (PackagePart configSetInfoEntry : configSetInfoEntries) {	                
	                parsePart(handlers, rr, configSetInfoEntry);
	            }
			}	        
	        
			//create configSet
	        List<PackagePart> configSetEntries = partsByContentType.c(SlxPartType.ConfigSet.toString());
	        if(configSetEntries != null){
				partsByContentType.a(SlxPartType.ConfigSet.toString());
	        	for (PackagePart configSetEntry : configSetEntries) {	                
	                parsePart(handlers, rr, configSetEntry);
	            }
			}
	        
			// Harness parts are never parsed; only their presence sets hasHarnessInfo, and a null
			// list leaves it false.
			List<PackagePart> harness = partsByContentType.c(SlxPartType.HarnessInfo.toString());	
			if (harness != null) {
				partsByContentType.a(SlxPartType.HarnessInfo.toString());
				this.hasHarnessInfo = !harness.isEmpty();
			}
			
			//everything else is skipped
			Set<String> resourceIds = partsByContentType.d();
			// Each id still returned by partsByContentType.d() is logged with its parts, e.g. two parts
			// give "Skipping resource: id=[/a.xml, /b.xml]"; setLength drops the trailing ", ".
			for(String rid : resourceIds) {
				StringBuilder sb = new StringBuilder();
				try {
					sb.append("Skipping resource: ");
					sb.append(rid).append("=");
					List<PackagePart> parts = partsByContentType.c(rid);
					if(parts == null) {
						sb.append("<null>");
					}
					else if(parts.size() == 0) {
						sb.append("[]");
					}
					else {
						sb.append("[");
						for (PackagePart resourcePart : parts) {
							sb.append(resourcePart.getPartName().getName()).append(", ");
						}
						sb.setLength(sb.length() - 2);
						sb.append("]");
					}
				}
				finally {
					// Logged in finally, so a partly built message is still written when building
					// it fails.
					LOG.warn(sb);
				}
			}
						
			// Flushing from last to first finishes the inner handlers before their parents, and
			// the resolver at the bottom flushes last, once all parts and handlersById are
			// complete.
			while(!handlers.isEmpty()) {
				//add children to models
				NodeHandler handler = handlers.removeLast();
				handler.flush();
			}	
			
			// Runs after the flush, so the property attributes come after the parsed content on
			// the root node.
			addProperties(opcp.getPackageProperties(), rr);				

			ctx.finish();
			ProgressContext validationContext = context.startTask(0.1);
			validate(validationContext, true);
						
			LOG.info("Done");
		
		} catch (InvalidFormatException | XMLStreamException e) {
			// Checked parse and format failures are wrapped in ModelReadException; @SneakyThrows
			// lets any other checked exception pass without being declared.
			throw new ModelReadException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ModelReadException(e.getMessage(), e);
		}
		return model;
	}
	
	
	/**
	 * Parts that no relationship targets get no entry and cannot be reached through a Ref.
	 */
	private void registerPart(PackagePart part,NodeHandler partHandler){
		PackagePartName name = part.getPartName();
		String relId = relIdsByUri.get(name.getURI());
		if(relId != null){
			handlersById.put(relId, partHandler);
		}
	}


	
	/**
	 * Adds creator, created, modified and Version to the root node. The version label is looked up
	 * as "(" + label + ")", e.g. label X becomes "(X)"; when no Release is found, the raw label is
	 * kept, whereas getVersion throws in that case.
	 */
	private void addProperties(PackageProperties props, NodeHandler rr) {		
		//Mathworks
		addProperty("creator", props.getCreatorProperty(), rr);
		addProperty("created", props.getCreatedProperty(), rr);
		addProperty("modified", props.getModifiedProperty(), rr);
		
		Optional<String> v = props.getVersionProperty();
		if(v.isPresent()) {
			final String label = props.getVersionProperty().get();
			if(!label.isEmpty()) {
				Release r = Release.find("(" + label + ")");
				if (r != null && r.getVersion() != null) {
					v = Optional.of(r.getVersion().toString());
				}
			}
		}
		
		addProperty("Version", v, rr);
		
	}


	/////////////////UTILITY METHODS////////////////////////////////////////////
	

	private void addProperty(String key, Optional<?> mapping, NodeHandler handler) {
		// An absent Optional yields "", which parseValue turns into an empty ScalarValue. The
		// attribute goes straight into the root node's attributes, not through
		// handler.onAttribute, which on the resolver would only log an error.
		String value = "";
		if(mapping.isPresent())	{
			value = String.valueOf(mapping.get());
		}								
		Value keyValue = ValueParser.parseValue(key);
		Value valueValue = ValueParser.parseValue(value);
		
		Attribute a = attributeFactory.create(handler, keyValue, valueValue, 0, 0, 0);
		model.getRootNode().getAttributes().add(a);				
	}
	

	/////////////////////PART PARSING METHODS/////////////////////////////////////

	private NodeHandler parsePart(final LinkedList<NodeHandler> handlers, final NodeHandler rr,final PackagePart part) throws IOException, XMLStreamException {
		InputStream input = null;
		XMLStreamReader reader = null;
		try {
			input = part.getInputStream();
			reader = xmlInputFactory.createXMLStreamReader(input, UTF_8.name());
			
			return parseXml(handlers, rr ,reader);
		}
		finally {
			if(reader != null) {
				reader.close();
			}
			if(input != null) {
				input.close();
			}
		}		
	}	
	
	 /**
	  * Walks one part's events. nodeHandler is the current parent, starting at the resolver;
	  * current is the key of a pending text attribute, and value collects text since the last
	  * start or end tag. captureText is cleared at every end tag, so text after a closing tag is
	  * dropped, and value is reset at each child start, so only elements without child elements
	  * keep their text.
	  */
	 @SneakyThrows
	 private NodeHandler parseXml(LinkedList<NodeHandler> handlers, NodeHandler rr ,XMLStreamReader reader) {
		 NodeHandler firstHandler = null;
		 
		 //state vars
		 NodeHandler nodeHandler = rr;
		 
		 Value current = null;
		 String value = "";	
		 boolean inCell = false;
		 boolean captureText = false;
		 while(reader.hasNext()) {
			 switch(reader.next()) {
			 case XMLStreamConstants.START_ELEMENT :				 					 
				 captureText = true;
				 String tag = reader.getName().toString();
				 value = "";
				 if(isCharCell(tag, reader)) {
					 // A Cell whose only attribute is Class="char" becomes a text attribute keyed
					 // "Cell" on the current element.
					 inCell = true;
					 current = ValueParser.parseValue(tag);
				 }					
				 
				else if(isPropertyTag(tag, nodeHandler.getTags())) {					
					 // P and Field elements become attributes of the current element, keyed by
					 // their first attribute's value, e.g. <P Name="Foo">1</P> gives Foo=1; with
					 // no attribute, the tag name is the key.
					 inCell = true;
					 if (reader.getAttributeCount() == 0) {
						 current = ValueParser.parseValue(tag);
						 LOG.warn("Tag has no attributes: " + tag);
					 } else {
						 current = ValueParser.parseValue(reader.getAttributeValue(0));
					 }
				 }					
				 
				 else if(isSkippedTag(tag)) {
					 // skip
				 }
				 
				else {
					// Any other element that is not skipped becomes a new ElementHandler under the
					// current one and is pushed; skipped tags push nothing, so their children
					// attach to the enclosing element.
					Location loc = reader.getLocation();
					int lineNumber = loc.getLineNumber();
					// Offset minus column approximates the offset of the line start, e.g. offset
					// 120 at column 8 gives 112.
					int startPos = loc.getCharacterOffset() - loc.getColumnNumber();
					
					current = ValueParser.parseValue(tag);
					NodeHandler elemNode = new ElementHandler(nodeHandler, current, lineNumber, startPos);
					nodeHandler = elemNode;
					if(firstHandler == null) {
						firstHandler = nodeHandler;
					}
					handlers.add(nodeHandler);
					 
					 //push array of attributes
					 if(tag.equals("Model") || tag.equals("Subsystem") || tag.equals("Library")) {
						 // Model, Subsystem and Library elements get a Name attribute holding
						 // modelName before their XML attributes are added.
						 Value v = ValueParser.parseValue("Name");
						 Value val = ValueParser.parseValue(modelName);
						 Attribute a = attributeFactory.create(nodeHandler, v, val, startPos, lineNumber, 0);
						 nodeHandler.onAttribute(a);						 
					 }

					 for(int i = 0; i < reader.getAttributeCount(); i++) {
						 String name = reader.getAttributeName(i).toString();
						 // On Object elements, ObjectID, ClassName and PropName are stored with a
						 // leading "$", e.g. "$ObjectID".
						 if(tag.equals("Object") && (name.equals("ObjectID") || name.equals("ClassName") || name.equals("PropName"))) {																		
							 name = "$" + name; 
						 } 
						 Value key = ValueParser.parseValue(name);
						 String v = reader.getAttributeValue(i);
						 Value val = ValueParser.parseValue(v);
						 
						 Attribute a = attributeFactory.create(nodeHandler, key, val, startPos, lineNumber, 0);
						 nodeHandler.onAttribute(a);
						 
					}					
					 inCell = false;		
				 }
				 break;
				 
			 case XMLStreamConstants.END_ELEMENT :
				 Location loc = reader.getLocation();
				 int lineNumber = loc.getLineNumber();
				 int colNo = loc.getColumnNumber();
				 int startPos = loc.getCharacterOffset() - colNo;
				 captureText = false;
				 // Closing a Cell or property element stores the collected text under the key kept
				 // in current.
				 if(inCell) {						 
					 Attribute a = attributeFactory.create(nodeHandler, current, ValueParser.parseValue(value), startPos, lineNumber, colNo);						 
					 nodeHandler.onAttribute(a);
					 inCell = false;
				 }
				 else {
					 tag = reader.getName().toString();
					 // Skipped tags pushed nothing at their start, so nothing is popped here.
					 if(isSkippedTag(tag)) {
						 // skip
					 }
					 else {
						 // Blank text is not stored, so only leaf elements with real text get a
						 // self-named attribute.
						 if(!value.trim().isEmpty()) {
							 Value key = ValueParser.parseValue(tag);
							 Value val = ValueParser.parseValue(value);							
							 
							 Attribute a = attributeFactory.create(nodeHandler, key, val, startPos, lineNumber, colNo);
							 nodeHandler.onAttribute(a);
						 }						
							
						 handlers.removeLast();
						 nodeHandler.flush();
						 
						 // An empty stack here means the resolver itself was popped, so parsing
						 // stops.
						 if(handlers.isEmpty()) {
							 throw new ModelReadException("error");
						 }
						 nodeHandler = handlers.getLast();
					 }
				 }
				 // Reset after every end tag, so the parent's text never includes a child's text.
				 value = "";
				 break;
			 case XMLStreamConstants.CHARACTERS :
				 if(captureText) {
					value += reader.getText();
				 }
				 break;
			 }
		 }
		 
		return firstHandler;
	 }



	 
    /**
     * Skipped elements add no node of their own; their children still parse into the enclosing
     * element.
     */
    private boolean isSkippedTag(String tag) {
		return tag.equals("ModelInformation") || tag.equals("Children") || tag.equals("Comment");		
	}
    
	
    /**
     * The result depends on the tag alone; elementNames does not affect it.
     */
    private boolean isPropertyTag(String tag, String[] elementNames) {
        if (tag.equals("P") || tag.equals("Field") ) {
            return true;
        }
        return false;
    }


	private boolean isCharCell(String tag, XMLStreamReader reader) {
		if(tag.equals("Cell")) {
			 if(reader.getAttributeCount() == 1) {
				 if(reader.getAttributeName(0).toString().equals("Class") && reader.getAttributeValue(0).equals("char")) {
					 return true;
				 }
			 }
		}
		return false;
	}
    
	/**
	 * Opens the package again. No label or an empty one gives null, a label that Release.find
	 * cannot match throws UnsupportedVersionException, and otherwise the matched release's version
	 * text is returned.
	 */
	@Override
	@SneakyThrows
	public String getVersion()  {
		try (OPCPackage opcp = OPCPackage.open(file, PackageAccess.READ)) {
			final Optional<String> propVal = opcp.getPackageProperties().getVersionProperty();
			final String label = propVal.orElse(null);
			
			if(label == null || label.isEmpty()) {
				return null;
			}
		
			Release result = Release.find("(" + label + ")");
			if(result == null) {					
				LOG.warn("Unable to find matching Simulink version for release label: " + label);
				throw new UnsupportedVersionException(label);
			}
			else {
				return result.getVersion().toString();
			}
		}
		catch (InvalidFormatException ex) {
			throw new ModelReadException("Unable to parse model file version", ex);
		}
		catch (IOException ex) {
			throw new ModelReadException("Unable to parse model file version", ex);
		}
	}
	
	/**
	 * Reads the SavedCharacterEncoding text from blockdiagram.xml and resolves it with
	 * CharsetResolver; an absent or empty value returns null, and a missing part or a read failure
	 * throws EncodingException.
	 */
	@SneakyThrows
	public static Charset detectEncoding(File source) {
		try (OPCPackage opcp = OPCPackage.open(source, PackageAccess.READ)) {
			PackagePart part = opcp.getPart(SlxCoreParts.blockDiagram.partName);
			if(part == null) {
				throw new EncodingException("Cannot find encoding - main block diagram is missing.  Model file: " + source.getAbsolutePath());
			}
			try (InputStream is = part.getInputStream()) {
				String encodingName = readEncodingName(is);
				if(encodingName == null || encodingName.isEmpty()) {
					return null;
				}
					
				return CharsetResolver.resolve(encodingName);
			}
		}
		catch (InvalidFormatException | IOException | XMLStreamException ex) {
			throw new EncodingException("Cannot find encoding", ex);				
		}
	}


	/**
	 * Capture starts at a P whose first attribute is SavedCharacterEncoding and ends at the next
	 * end tag, e.g. <P Name="SavedCharacterEncoding">X</P> returns "X"; null if no such P exists.
	 */
	private static String readEncodingName(InputStream is) throws XMLStreamException {
		XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(is, UTF_8.name());
		boolean isCaptureText = false;
		StringBuilder nameBuilder = new StringBuilder();
		while(reader.hasNext()) {
			switch(reader.next()) {
			case XMLStreamConstants.START_ELEMENT :
				if(reader.getName().toString().equals("P") && reader.getAttributeValue(0).equals("SavedCharacterEncoding")) {
					isCaptureText = true;
				}
				break;
			case XMLStreamConstants.CHARACTERS :
				if(isCaptureText) {
					nameBuilder.append(reader.getText());
				}
				break;
			case XMLStreamConstants.END_ELEMENT :
				if(isCaptureText) {
					return nameBuilder.toString();
				}
				break;
			}
		}
		return null;
	}
	

	/**
	 * Nothing to release, because each method closes the package it opens.
	 */
	@Override
	public void close() {
		
	}

	@Override
	public ModelFormat getFormat() {
		return ModelFormat.SLX;
	}
	
	
	@Override
	public boolean isHarnessPresent() {
		return this.hasHarnessInfo;
	}

	/**
	 * resolve(".") gives the part's folder, e.g. /simulink/systems/system_1.xml gives
	 * /simulink/systems/; the match ignores case, and parts in deeper folders do not qualify.
	 */
	private static boolean isModelPart(PackagePart part) {
		String path = part.getPartName().getURI().resolve(".").getPath();		
		return "/simulink/".equalsIgnoreCase(path) 
				|| "/simulink/systems/".equalsIgnoreCase(path)
				|| "/simulink/stateflow/".equalsIgnoreCase(path);				
	}

}
