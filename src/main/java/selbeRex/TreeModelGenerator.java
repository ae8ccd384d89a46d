/*
 * Writes the Java source of tree-model methods for one model class by appending text through the
 * client, which owns the output and its indentation. The methods are child lookup, child count,
 * leaf test and child index. generate picks which methods to emit from two flags. Each emitter
 * walks the class's accessible fields in the same order and visits each field's type, so
 * collection, map, observed-many and single user-typed references produce code while scalar fields
 * produce none. A collection gives one child per element; a single reference gives one child, or,
 * when skip-view, the referenced object's own children, and the emitted index arithmetic follows
 * that order and these counts.
 */
package selbeRex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceAbstractMany;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class TreeModelGenerator {
	
	/**
	 * Receives every emitted string and indentation change, and supplies the model class at
	 * construction.
	 */
	private TreeModelGeneratorClient client;
	/**
	 * Model class whose fields become tree children; read once from the client in the constructor
	 * and reused by every emitter.
	 */
	private model.Class clss;
	/**
	 * Set by each generate call and read by the emitters: true gives the client flavour, false the
	 * GWT flavour, which changes signatures, casts and which methods appear.
	 */
	private boolean clientTrueGwtFalse;
	/**
	 * Used only to qualify the async success invoker name in the GWT child-count code.
	 */
	protected NameStructure modelName;
	
	public TreeModelGenerator(TreeModelGeneratorClient client, NameStructure modelName){
		this.client = client;
		this.modelName = modelName;
		clss = client.getClss();
	}
	
	/**
	 * Emission order is getChild, getChildCount, isLeaf, then getIndexOfChild, with flags deciding
	 * which appear. Example: (false, true) is a GWT proxy and yields only isLeaf in GWT form;
	 * (false, false) yields the first three; (true, either) yields all four.
	 */
	public void generate(boolean clientTrueGwtFalse, boolean proxiTrueObjectFalse){
		this.clientTrueGwtFalse = clientTrueGwtFalse;
		boolean gwtProxi = ! clientTrueGwtFalse && proxiTrueObjectFalse;
		
		if( ! gwtProxi ){
			generateGetChildService();
			generateGetChildCountService();
		}
		generateIsLeafService( clientTrueGwtFalse );
		
		if( clientTrueGwtFalse )
			generateGetIndexOfChildService();
	}
	
	/**
	 * Thin delegates to the client; they hold no state, so the indentation stack lives entirely in
	 * the client and every push must be matched by a pop.
	 */
	private void append(String string){
		client.append(string);
	}
	
	private void pushStandardTabAndNewline() {
		client.pushStandardTabAndNewline();
	}

	private void newline() {
		client.newline();
	}

	private void popTab() {
		client.popTab();
	}

	protected void pushStandardTab() {
		client.pushStandardTab();
	}

	/**
	 * Emits the getChild body: the header comes from the constants class, each child-bearing field
	 * then takes its slice of the running index, and the body falls through to return null when
	 * the index lies past the last child. The emitted field code refers to originalIndex, which
	 * the header text has to declare.
	 */
	private void generateGetChildService() {
		// The raw-types suppression line is written only for the GWT flavour.
		if( ! clientTrueGwtFalse ) {
			append(" @SuppressWarnings(\"rawtypes\")");
			newline();
		}
		append( TreeAndTableModelConstants.getChildService(clientTrueGwtFalse) );
		pushStandardTabAndNewline();

		// The index local is declared only when the class has object-valued fields; the per-field
		// code emitted below reads and decrements it.
		if( clss.hasObjectValuedFields() )
			append("int index = originalIndex;");
		
		generateGetChildServiceFields();
		
		// The final return null follows the last field's code at the method's inner indentation,
		// then one pop closes the body.
		newline();
		append("return null;");
		popTab(); 
		newline();
		append("}");
		newline();
		
	}
	
	/**
	 * Example with a list field holding three elements followed by a plain single reference b:
	 * originalIndex 4 becomes 1 after the list, b's index == 0 test fails, index becomes 0 and the
	 * method returns null; originalIndex 3 becomes 0 after the list and returns the wrapper for b,
	 * carrying 3 as its index.
	 */
	private void generateGetChildServiceFields() {
		for(Field field : clss.getAllAccessibleFields(false)){
			// The anonymous visitor reads this shared field rather than a parameter, so it must be
			// assigned before accept is called.
			currentField = field;
			if( ! field.isNoView() )
				field.getClientType().accept(new TypeReferenceVisitor() {
					
					@Override
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
					
					@Override
					public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}
					
					// A collection or map gives one child per element: an index below the size
					// returns a wrapper around that element, otherwise the size is subtracted so
					// the next field sees an index counted from its own first child.
					private void handleUserTypeReferenceManyOrMap(
							UserTypeReferenceAbstractMany userReferenceTypeMany) {
						String getter = GetterSetterGenerator.generateGetterName(currentField.getName())
								+ "()";
						String wrapper = JavaTypesGenerator.generateAssociationInTreeWrapperName(currentField.getName(),
								currentField.getContainingType());
						newline();
						// The client flavour casts the element to ViewRoot inside the wrapper
						// constructor call; the GWT flavour passes it uncast.
						append("if(" +
								"index < this." + getter + ".size()" + 
								") return new " + wrapper + "(this, originalIndex, " + 
									(clientTrueGwtFalse ? "(ViewRoot)" : "") + 
									"this." + getter + ".get(index)" + 
								");");
						newline();
						append("index = index - this."
								+ getter + ".size();");
					}
					
					@Override
					public void handleUserTypeReference(
							UserTypeReference userTypeReference) {
						newline();
						String getter = GetterSetterGenerator.generateGetterName(currentField.getName())
								+ "()";
						// A skip-view reference shows its target's children in place of itself, so
						// the index is handed to the target's getChild and then reduced by the
						// target's child count; a null reference takes up no slots.
						if( currentField.isSkipView() ) {
							append("if(this." + getter + " != null" +
									" && index < " + "this." + getter + ".getTheObject()." + "getChildCount" + "()" +
									")");
							pushStandardTabAndNewline();
							append("return this." + getter + ".getTheObject()." + "getChild" + "(" + "index);");
							popTab();
							newline();
							append("if(this." + getter + " != null" +
									") index = index - this." + getter + ".getTheObject()." + "getChildCount" + "();");
						} else {
							// A plain reference fills exactly one slot, index 0; with
							// no-view-if-empty it is also left out when its target is a leaf.
							String wrapper = JavaTypesGenerator.generateAssociationInTreeWrapperName(currentField.getName(),
									currentField.getContainingType());
							String NoViewIfEmptyTest = currentField.isNoViewIfEmpty() ? " && !this." + getter + "." + "isLeaf" + "()" : "" ; 
							append("if(index == 0 && this." + getter + " != null" + NoViewIfEmptyTest +
									") return new " + wrapper + "(this, originalIndex, " + 
										(clientTrueGwtFalse ? "(ViewRoot)" : "") + "this." +  getter +
								");");
							newline();
							// The same null and leaf test guards the decrement, so a skipped
							// reference does not shift the fields after it.
							append("if(this." + getter + " != null" + NoViewIfEmptyTest +
									") index = index - 1;");
						}
						
					}
					
					// Scalar-typed fields have no tree children, so these handlers emit nothing.
					@Override
					public void handleTimeStampTypeReference(
							TimeStampTypeReference reference) {
						
					}
					
					@Override
					public void handleTextTypeReference(TextTypeReference reference) {
						
					}
					
					@Override
					public void handleStringTypeReference(
							StringTypeReference stringTypeReference) {
						
					}
					
					// An observed many reference is handled as the collection it wraps.
					@Override
					public void handleObserveManyReference(
							ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
					
					@Override
					public void handleIntegerTypeReference(
							IntegerTypeReference integerTypeReference) {
						
					}
					
					@Override
					public void handleFractionTypeReference(
							FractionTypeReference fractionTypeReference) {
						
					}
					
					@Override
					public void handleDateTypeReference(DateTypeReference reference) {
						
					}
				});
		}
		
	}
	
	/**
	 * The client flavour emits a synchronous count that returns an int; the GWT flavour emits a
	 * callback form that reports partial counts through an adder.
	 */
	private void generateGetChildCountService() {
		if( clientTrueGwtFalse )
			this.generateClientGetChildCountService();
		else
			this.generateGwtClientGetChildCountService();
	}
	
	/**
	 * In the GWT count, skip-view targets are fetched through callbacks, so the code for later
	 * fields is generated inside those callbacks and every generated path ends with
	 * invoker.onSuccess().
	 */
	private void generateGwtClientGetChildCountService() {
		append("public void getChildCount(final AsyncAdder invoker) {");
		pushStandardTab();
		newline();
		this.generateGetChildAsyncValue();
		popTab(); 
		newline();
		append("}");
		
		newline();
		
	}
	
	/**
	 * Field whose code is being emitted; set by the synchronous loops and read by their anonymous
	 * visitors. The async emitters shadow it with a final parameter instead.
	 */
	private Field currentField;
	
	/**
	 * Writes return 0 followed by one plus term per child-bearing field; the two pushed tabs
	 * indent the terms under the return and both are popped before the closing brace. Example: a
	 * list with two elements and a non-null plain reference give 0 + (2) + (1) = 3.
	 */
	private void generateClientGetChildCountService() {
		append( TreeAndTableModelConstants.ChildCountService );
		pushStandardTab();
		
		newline();
		append("return 0 ");
		pushStandardTab();
		
		generateGetChildCountReturnValue();
		
		append(";");
		popTab(); 
		popTab(); 
		newline();
		append("}");
		
		newline();
		
	}
	
	private void generateGetChildCountReturnValue() {
		for(Iterator<Field> attributes = clss.getAllAccessibleFields(false).iterator(); attributes.hasNext();){
			currentField = attributes.next();
			if( ! currentField.isNoView() ) {
				currentField.getClientType().accept(new TypeReferenceVisitor() {
					
					
					@Override
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
					
					@Override
					public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
						
					}
					
					@Override
					public void handleTextTypeReference(TextTypeReference reference) {
						
					}
					
					@Override
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						
					}
					
					@Override
					public void handleObserveManyReference(
							ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
					
					@Override
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {

					}
					
					@Override
					public void handleFractionTypeReference(
							FractionTypeReference fractionTypeReference) {

					}
					
					@Override
					public void handleDateTypeReference(DateTypeReference reference) {

					}
					
					@Override
					public void handleUserTypeReference(
							UserTypeReference userTypeReference) {
						newline();
						// Term for a single reference: 0 when null; otherwise the target's child
						// count for skip-view, 0 or 1 by the target's leaf test for
						// no-view-if-empty, and 1 in all other cases. Skip-view is tested first,
						// in the same precedence getChild uses.
						append("+ (this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "() == null " +  
								"? 0 " + 
								": " + 
								(currentField.isSkipView() 
										? 
										"this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "()." + "getTheObject()." + "getChildCount" + "()" 
										: currentField.isNoViewIfEmpty()
											? "(this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "()." + "isLeaf" + "() ? 0 : 1)"
											: "1") + 
								")"
								);
					}

					@Override
					public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}
					
					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {
						newline();
						// A collection adds its current size.
						append("+ (this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().size())");
					}
				});
			}
		}
		
	}

	/**
	 * Starts the recursive emitter with a fresh iterator over all accessible fields.
	 */
	private void generateGetChildAsyncValue() {
		Iterator<Field> attributes = clss.getAllAccessibleFields(false).iterator();
		generateGetChildAsyncValue(attributes);
	}

	/**
	 * Set by the start emitter when it opened a skip-view block and reset before each field, so it
	 * holds only for the most recent start call.
	 */
	private boolean asyncSkipViewOpened;

	// The code for the remaining fields is nested inside the callbacks opened for the current field.
	private void generateGetChildAsyncValue(
			Iterator<Field> attributes) {
		// Example with skip-view field s then list c: if s is non-null the code fetches its
		// object, adds its child count, then adds c's size and calls onSuccess inside the
		// callback; otherwise it adds c's size and calls onSuccess in the else branch. With no
		// fields the body is only invoker.onSuccess().
		if( attributes.hasNext() ){
			final Field currentField = attributes.next();
			// The remaining fields are copied into a list because a skip-view field needs them
			// emitted twice: inside its callback and again in its else branch.
			List<Field> remaining = new ArrayList<Field>();
			while( attributes.hasNext() ) remaining.add(attributes.next());
			asyncSkipViewOpened = false;
			generateGetChildAsyncValueStart(currentField);
			// Saved locally because the recursive call below resets and overwrites the shared
			// flag.
			boolean skipViewOpened = asyncSkipViewOpened;
			generateGetChildAsyncValue(remaining.iterator());
			generateGetChildAsyncValueEnd(currentField);
			if( skipViewOpened ){
				// Appended right after the closing brace of the if block, so the else runs when
				// the skip-view reference is null and still visits the remaining fields and calls
				// onSuccess.
				append(" else {");
				pushStandardTabAndNewline();
				generateGetChildAsyncValue(remaining.iterator());
				popTab();
				newline();
				append("}");
			}
		} else {
			// Reached once at the end of each generated path, after all additions on that path.
			append("invoker.onSuccess();");
		}
	}
	
	/**
	 * Opens the code for one field; for a skip-view reference it leaves five braces and five
	 * indentation levels open, which the end emitter closes after the remaining fields are written
	 * inside.
	 */
	private void generateGetChildAsyncValueStart(final Field currentField) {
		if( ! currentField.isNoView() ) {
			currentField.getClientType().accept(new TypeReferenceVisitor() {
				
				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
					handleUserTypeReferenceManyOrMap(map);
				}
				
				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
					
				}
				
				@Override
				public void handleTextTypeReference(TextTypeReference reference) {
					
				}
				
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) {
					
				}
				
				@Override
				public void handleObserveManyReference(
						ObserveManyReference reference) {
					handleUserTypeReferenceManyOrMap(reference.getManyReference());
				}
				
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
					
				}
				
				@Override
				public void handleFractionTypeReference(
						FractionTypeReference fractionTypeReference) {
					
				}
				
				@Override
				public void handleDateTypeReference(DateTypeReference reference) {
					
				}
				
				@Override
				public void handleUserTypeReference(
						UserTypeReference userTypeReference) {
					// For a plain reference the null test guards only the single add that follows;
					// for skip-view it guards the whole block opened below.
					append("if (" + GetterSetterGenerator.generateGetterName(currentField.getName()) + "() != null) ");
					if( currentField.isSkipView() ){
						asyncSkipViewOpened = true;
						append("{");
						pushStandardTabAndNewline();
						// The target object arrives through a callback as a ViewRoot, is cast to
						// ViewObject to request its child count, and that count is added when it
						// arrives.
						append("((ViewProxi)" + GetterSetterGenerator.generateGetterName(currentField.getName()) + "()).getTheObject" + 
								"(new " + GeneratorConstants.getAsyncSystemSuccessInvokerNameQualified(modelName) + "<ViewRoot>(invoker) {");
						pushStandardTabAndNewline();
						append("public void onSuccess(ViewRoot result) {");
						pushStandardTabAndNewline();
						append("((ViewObject)result)." + "getChildCount" + "(new AsyncSuccessAdder(invoker) {");
						pushStandardTabAndNewline();
						append("public void onSuccess(Integer i){");
						pushStandardTabAndNewline();
						append("invoker.add(i);");
						newline();
					} else {
						append("invoker.add(1);");
						newline();
					}
				}

				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
					handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
				}
				
				private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {
					newline();
					append("invoker.add(" + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().size());");
				}
			});
				
			
		}
		
	}
	
	/**
	 * Closes, in reverse, the five blocks the start emitter opened for a skip-view field and pops
	 * the matching five indentation levels; every other field kind opened nothing and writes
	 * nothing here.
	 */
	private void generateGetChildAsyncValueEnd(final Field currentField) {
		if( ! currentField.isNoView() ) {
			currentField.getClientType().accept(new TypeReferenceVisitor() {
				
				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
					
				}
				
				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
					
				}
				
				@Override
				public void handleTextTypeReference(TextTypeReference reference) {
					
				}
				
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) {
					
				}
				
				@Override
				public void handleObserveManyReference(
						ObserveManyReference reference) {
					
				}
				
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
					
				}
				
				@Override
				public void handleFractionTypeReference(
						FractionTypeReference fractionTypeReference) {
					
				}
				
				@Override
				public void handleDateTypeReference(DateTypeReference reference) {
					
				}
				
				@Override
				public void handleUserTypeReference(
						UserTypeReference userTypeReference) {
					if( currentField.isSkipView() ){
						popTab();
						newline();
						append("}");
						popTab();
						newline();
						append("});");
						popTab();
						
						newline();
						append("}");
						popTab();
						newline();
						append("});");
						
						popTab();
						newline();
						append("}");
					}
				}

				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
					
				}
			});


			
		}
		
	}
	
	/**
	 * With no object-valued fields the emitted result is the constant true; the GWT flavour tests
	 * getLeafInfo() == 0; the client flavour first calls the client's handleIsLeaf hook and then
	 * writes return true joined by one term per child-bearing field.
	 */
	private void generateIsLeafService(boolean clientTrueGwtFalse) {
		append( TreeAndTableModelConstants.getIsLeafService( clientTrueGwtFalse ) );
		pushStandardTab();
		newline();
		if( clss.hasObjectValuedFields() ){
			if( clientTrueGwtFalse ){
				client.handleIsLeaf();
				append("return true ");
				pushStandardTab();
				
				generateIsLeafReturnValue();
				append(";");
				popTab();
			} else {
				append("return this.getLeafInfo() == 0;");
			}
		} else { 
			append("return true;");
		}
		popTab(); 
		newline();
		append("}");
		newline();
	}
	
	private void generateIsLeafReturnValue() {
		for(Iterator<Field> attributes = clss.getAllAccessibleFields(false).iterator(); attributes.hasNext();){
			currentField = attributes.next();
			if( ! currentField.isNoView() ) {
				currentField.getClientType().accept(new TypeReferenceVisitor() {
					
					
					
					@Override
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}
					
					@Override
					public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
						
					}
					
					@Override
					public void handleTextTypeReference(TextTypeReference reference) {
						
					}
					
					@Override
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						
					}
					
					@Override
					public void handleObserveManyReference(
							ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
					
					@Override
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {

					}
					
					@Override
					public void handleFractionTypeReference(
							FractionTypeReference fractionTypeReference) {

					}
					
					@Override
					public void handleDateTypeReference(DateTypeReference reference) {

					}
					
					@Override
					public void handleUserTypeReference(
							UserTypeReference userTypeReference) {
						NameStructure getter = GetterSetterGenerator.generateGetterName(currentField.getName());
						// A single reference counts as childless when null, when no-view-if-empty
						// and its target is a leaf, or, for skip-view, when the target is a leaf.
						// Example: a non-null plain reference gives the term (getX() == null ?
						// true : false), which is false, so the owner is not a leaf.
						String NoViewIfEmptyTest = currentField.isNoViewIfEmpty() ?
								"|| this." + getter + "()." + "isLeaf" + "() "
								: "";
						newline();
						append("&& " + 
								"(this." + getter + "() == null " + 
								NoViewIfEmptyTest + 
								"? true " + 
								": " + 
								(currentField.isSkipView() ? 
										"this." + getter + "().getTheObject()." + "isLeaf" + "()" : "false") + 
								")");
					}

					@Override
					public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}
					
					private void handleUserTypeReferenceManyOrMap(UserTypeReferenceAbstractMany userReferenceTypeMany) {
						newline();
						// A collection leaves the owner a leaf only when it is empty.
						append("&& " + "(this." + GetterSetterGenerator.generateGetterName(currentField.getName()) + "().size() == 0)");
					}
				});
			}
		}
		
	}
	
	/**
	 * Emits getIndexOfChild: result counts the slots of the fields already passed and is returned
	 * on the first match, and -1 means no field holds the child. It reads getType rather than
	 * getClientType and also skips fields shown as strings on the client.
	 */
	private void generateGetIndexOfChildService() {
		append("public int " + "getIndexOfChild" + "(Object child)" + " throws ModelException" + " {");
		pushStandardTab();
		newline();
		// result is declared only when object-valued fields exist; the per-field code below reads
		// and updates it.
		if( clss.hasObjectValuedFields() )
			append("int result = 0;");
		
		for(Iterator<Field> attributes = clss.getAllAccessibleFields(false).iterator(); attributes.hasNext();){
			this.currentField = attributes.next();
			if( ! currentField.isNoView() && ! currentField.isClientAsString() ) {
				currentField.getType().accept(new TypeReferenceVisitor() {

					@Override
					public void handleUserTypeReferenceMany(
							UserTypeReferenceMany userReferenceTypeMany) {
						handleUserTypeReferenceManyOrMap(userReferenceTypeMany);
					}

					@Override
					public void handleUserTypeReference(UserTypeReference userTypeReference) {
						String getter = GetterSetterGenerator.generateGetterName(currentField.getName())
								+ "()";
						
						newline();
						// For skip-view the search is passed to the target object, and when the
						// child is not there the target's full child count is added to result; the
						// early return skips the plain-reference code below.
						if( currentField.isSkipView() ) {
							append("if(this." + getter + " != null" + ") {");
							pushStandardTabAndNewline();
							append("int index = this." + getter + ".getTheObject()." + "getIndexOfChild" + "(child);");
							newline();
							append("if(index >= 0) return result + index;");
							newline();
							append("result = result + this." + getter + ".getTheObject()." + "getChildCount" + "();");
							popTab();
							newline();
							append("}");
							return;
						}
						// The equality test comes before the increment. Example: a list of two
						// elements then plain reference b equal to child: the list adds 2, so 2 is
						// returned, the same index getChild maps to b.
						append("if(" +
								"this." + getter + " != null" + 
								" && " + "this." + getter + ".equals(child)" +
								") " + "return result;");
						
						newline();
						// With no-view-if-empty a leaf target takes no slot, matching the count
						// and getChild code.
						String NoViewIfEmptyTest = currentField.isNoViewIfEmpty() ? " && !this." + getter + "." + "isLeaf" + "()" : "";
						append("if(this." + getter + " != null" + NoViewIfEmptyTest +
								") result = result + 1;");
						
					}

					@Override
					public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
						
					}

					@Override
					public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
						
					}
					
					@Override
					public void handleObserveManyReference(
							ObserveManyReference reference) {
						handleUserTypeReferenceManyOrMap(reference.getManyReference());
					}
					
					@Override
					public void handleStringTypeReference(StringTypeReference stringTypeReference) {
						
					}

					@Override
					public void handleDateTypeReference(DateTypeReference reference) {
						
					}
					
					@Override
					public void handleTimeStampTypeReference(
							TimeStampTypeReference reference) {
						
					}

					@Override
					public void handleTextTypeReference(TextTypeReference reference) {
						
					}

					@Override
					public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
						handleUserTypeReferenceManyOrMap(map);
					}

					// Elements are compared with equals one by one; each element that does not
					// match advances result by one.
					private void handleUserTypeReferenceManyOrMap(
							UserTypeReferenceAbstractMany userReferenceTypeMany) {
						NameStructure getterName = GetterSetterGenerator.generateGetterName(currentField.getName());
						String getter = getterName
								+ "()";
						// The iterator name is built from the getter name, so several collection
						// fields get distinct locals in one method.
						String getterIterator = getterName + "Iterator";
						newline();
						append("java.util.Iterator<?> " + getterIterator + " = " + "this." + getter + ".iterator();");
						newline();
						append("while(" + getterIterator + ".hasNext()){");
						pushStandardTab();
						
						newline();
						append("if(" +
								getterIterator + ".next().equals(child)" +
								") " + "return result;");
						
						newline();
						append("result = result + 1;");
						popTab();
						newline(); append("}");
					}

				});
			}
		}
		
		newline();
		// Reached when no field holds the child, after every field's code.
		append( "return -1;" );
		popTab();
		newline();
		append("}");
		newline();
		
	}

}
