/*
 * Bottom handler of SlxModelReader's stack; it collects the nodes added to it while parts are
 * parsed, and its flush, which runs after every part is read, files each node into owner.model.
 * System references and child references that carry a Ref attribute are replaced by the nodes
 * parsed from the parts those ids point to, through owner.handlersById. ModelInfoNode,
 * ChildrenNode and config set children are attached to the root node at the end, and the config
 * set children are wrapped in one ArrayNode.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ReferenceResolver implements NodeHandler {
	
	private List<NodeHandler> items;
	
	final SlxModelReader owner;
	
	
	public ReferenceResolver(SlxModelReader owner) {	
		this.owner = owner;
		items = new ArrayList<>();
	}

	@Override
	public void add(NodeHandler node) {
		items.add(node);			
	}
		
	/**
	 * Items are handled in the order they were added, and the first matching case wins. The active
	 * config set is found only if the RootSystem node came earlier in items, because its matching
	 * needs owner.rootSystem.
	 */
	@Override
	public void flush() {
		// The last ModelInfoNode and ChildrenNode seen; they are attached after the loop.
		ModelInfoNode modelInfo = null;
		ChildList childList = null;
		List<ModelNode> configSetChildren = new ArrayList<>();
		
		for(Iterator<NodeHandler> iter = items.iterator (); iter.hasNext(); ) {
			NodeHandler itNode = iter.next ();
			ModelNode node = itNode.get();
			
			switch(node) {
			case SystemPartNode s -> {
				owner.model.add(s,itNode.getFormatVersion());

				resolveChildSystems(s);
			}
			case ReferencesNode nodeToResolve -> {
				owner.model.add(nodeToResolve, itNode.getFormatVersion());
				resolveReferences(nodeToResolve);
			}  
			case ModelInfoNode modelInfoNode -> {
				modelInfo = modelInfoNode;
			}
			case ChildrenNode childrenNode -> {
				childList = childrenNode.children;
			}

			case RootSystem rootSystem -> {
				owner.rootSystem = rootSystem;
			}

			case ConfigSetNode configSetNode -> {
				Iterator<ModelNode> it = configSetNode.getChildren().iterator();

				while (it.hasNext()) {
					ModelNode configSetNodeChild = it.next();

					// Every ConfigSetChild is collected, but only the first whose Name equals the
					// root system's name can become the active config set.
					if (configSetNodeChild instanceof ConfigSetChild) {						
						configSetChildren.add(configSetNodeChild);

						if (owner.activeConfigSet == null) {
							Attributes configAttrs = configSetNodeChild
									.getAttributes();

							String cfgSetChildRef = configAttrs
									.getValue("Name");
							int cfgSetChildObjectID = ((IdentifiedNode) configSetNodeChild).getId();

							if (owner.rootSystem != null
									&& owner.rootSystem.getName().equals(
											cfgSetChildRef)) {
								AttributeList rootSystemAttrs = owner.rootSystem
										.getAttributeList();

								// The root system gets a $ObjectID attribute holding the matched
								// child's id.
								rootSystemAttrs.add(new ConfigAttribute(
										"$ObjectID", new IntValue(
												cfgSetChildObjectID), 0));
								List<Attribute> firstChildAtts = Collections
										.emptyList();

								if (configSetNodeChild instanceof ArrayConfigSetNode || configSetNodeChild instanceof RefConfigSetNode) {
									ObjectSpec activeConfigSetSpec = new ObjectSpec(
											"Array",
											new String[] { configSetNodeChild instanceof RefConfigSetNode ? "Simulink.ConfigSetRef" : "Simulink.ConfigSet" },
											rootSystemAttrs.getItems(),
											firstChildAtts, 0, 0, 0);

									owner.activeConfigSet = new ConfigSetValue(
											activeConfigSetSpec);
								} else {
									SlxModelReader.LOG.error(String
											.format("Expected Active Configuration to be of type %s or %s, but found %s. Leaving Active Configuration unassigned.",
													"Simulink.ConfigSet",
													"Simulink.ConfigSetRef",
													configSetNodeChild.getClass().getName()));
								}
							}
						}
					} else {
						SlxModelReader.LOG
								.error("Unexpected child of R2015a (or newer) ConfigSet element: "
										+ configSetNodeChild.toString());
					}
				}
			}

			// SystemRefNode and ChildRef nodes are not added directly; they are reached through
			// the nodes that reference them.
			case BlockNode blockNode -> owner.model.add(blockNode, itNode.getFormatVersion());
			case SystemRefNode systemRefNode -> {
				// OK not to add
			}
			case ChildRef childRef -> {
				// OK not to add
			}
			default -> owner.model.add(node, itNode.getFormatVersion());
			}
		}
		if(modelInfo != null) {
			owner.model.getRootNode().add(modelInfo);			
		}
		if(childList != null) {
			owner.model.getRootNode().add(childList);			
		}
		if (configSetChildren.size() > 0) {			
			List ownAttrs = new ArrayList();
				
			ownAttrs.add(new ConfigAttribute("PropName", new TextValue("ConfigurationSets"), 0));
			ownAttrs.add(new ConfigAttribute("Type", new TextValue("Handle"), 0));
			
			// For three children, e.g., the dimension text is "1*3".
			ownAttrs.add(new ConfigAttribute("Dimension", new TextValue("1*" + configSetChildren.size()), 0));
			
			ObjectSpec element = new ObjectSpec("Array", new String[]{"Array"}, ownAttrs, configSetChildren, 0, 0, configSetChildren.size());
			ArrayNode n = new ArrayNode(element);				
			// activeConfigSet may still be null here.
			owner.model.getRootNode().add(n, owner.activeConfigSet);
		}
	}
	


	/**
	 * Each child ref with a Ref is replaced by the node registered under that id, and unresolved
	 * ones are dropped. The list is replaced only if at least one resolved, so when none resolve
	 * the original refs stay.
	 */
	private void resolveReferences(ReferencesNode rn) {
		List children = new LinkedList();
		
		for(ChildRef child : (Collection<ChildRef>) rn.refs.getChildren()) {
			Attribute r = child.getAttribute("Ref");
			if(r != null) {
				ChildRef node = (ChildRef) resolveRef(r);
				if(node != null) {
					children.add(node);
				}
			}
		}
		if(!children.isEmpty()) {
			rn.refs.setChildren(children);			
		}		
	}
	
	
	/**
	 * Breadth-first: the root system is resolved first, then each resolved system's child systems
	 * level by level, with each resolved node keeping the original Ref. When the root is already
	 * resolved or does not resolve, the queue stays empty and no children are resolved.
	 */
	private void resolveChildSystems(SystemPartNode s) {
		LinkedList<SystemRefNode> queue = new LinkedList<SystemRefNode>();
		if(!s.system.isResolved()) {
			//resolve root
			SystemRefNode t = resolveSystemRef(s.system);
			if(t != null) {
				t.setRef(s.system.getRef());
				s.system = t;
				queue.add(t);
			}
		}
		while(!queue.isEmpty()) {
			SystemRefNode currNode = queue.removeFirst();
			List<SystemChild> children = currNode.getChildRefs();
			for(SystemChild child: children) {
				SystemRefNode p = child.getSystem();
				if (p!=null) { //blocks have no systems
				SystemRefNode q = resolveSystemRef(p);
				if(q != null) {
					q.setRef(p.getRef());
					child.setSystem(q);
					queue.add(q);
				}
				}
			}
			
		}
	}
	
	/**
	 * Looks the attribute's string value up in handlersById and returns that handler's node; an
	 * unknown id is logged and gives null.
	 */
	private ModelNode resolveRef(Attribute a) {
		String ref = a.getValue().asString();
		NodeHandler h = owner.handlersById.get(ref);
		if(h != null) {
			return h.get();
		}
		else {
			SlxModelReader.LOG.error("Found no Parse block for refId: " + ref);								
		}
		return null;
	}
	
	private SystemRefNode resolveSystemRef(SystemRefNode ref) {			
		Attribute r = ref.getAttribute("Ref");
		if(r != null) {				
			return (SystemRefNode) resolveRef(r);
		}
		else {
			SlxModelReader.LOG.error("Found no 'Ref' attribute while parsing Systems.");						
		}
		return null;
	}

	/**
	 * The resolver has no node of its own to give.
	 */
	@Override
	public ModelNode get() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFormatVersion() {
		return owner.model.getFormatVersion();
	}

	/**
	 * Attributes reaching the top level are logged and discarded.
	 */
	@Override
	public void onAttribute(Attribute a) {
		SlxModelReader.LOG.error("Unexpected attribute at top level");
	}

	@Override
	public String[] getTags() {
		return new String[0];
	}
}
