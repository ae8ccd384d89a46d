/*
 * Generates the Java source of server-side wrapper methods, one for each operation on the server's
 * remote interface that is neither server-only nor internal. generate(boolean) records the
 * persistence flag, indents, walks the operations and returns the text accumulated in the Printer
 * buffer. Each emitted method opens a try block and rebuilds its parameters. It then calls the
 * same-named method on this.server, cast to the server's abstract type, may update transient
 * derived state, and returns createOKResult. Catch clauses follow for the persistence exception
 * and each declared user exception. currentIsFunction is set for each operation before the body
 * steps that read it.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import java.util.Iterator;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.NameStructure;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.Server;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.operation.Operation;
import model.operation.Parameter;

public class RemoteOperationsServerGenerator extends Printer 
{
	protected static final String AsStringSuffix="AsString";
	protected static final String ObjSuffix="Obj";
	protected static final String ClssSuffix="Clss";
	protected static final String TransportVectorNameSuffix="Trnsprt";
	protected static final String TransportIteratorNameSuffix="Itrtr";
	public static final NameStructure ProxiStringSuffix=new NameStructure("ProxiString");
	
    private Server server;
    protected boolean forPersistence;
    /**
     * True when the current operation's result type is neither void nor extern; it is set at the
     * start of generate(Operation) and read by generateCall, generateTransientHook and
     * generatePostBody, so those must run after it for the same operation.
     */
    protected boolean currentIsFunction;
    protected Model model;
    /**
     * Mode code: 2 sets client, 3 sets gwt, and any other value leaves both false; the raw code is
     * also handed to ParameterReconstructionGenerator.
     */
    protected int server1client2gwt3;
    protected boolean client;
    protected boolean gwt;
	
	public RemoteOperationsServerGenerator(Server server,Model model,int server1client2gwt3) 
	{
		this.server1client2gwt3=server1client2gwt3;
		this.client=server1client2gwt3==2;
		this.gwt=server1client2gwt3==3;
		this.server=server;
		this.model=model;
	}
	public String generate(boolean forPersistence) 
	{
		// Stored before any operation is emitted because the annotation choice, the server cast in
		// generateCall and the parameter reconstructions all read it.
		this.forPersistence=forPersistence;
		pushStandardTabAndNewline();
		generateOperations();
		return result.toString();
	}
	private void generateOperations() 
	{
		Iterator<Operation> operations=server.iteratorOnRemoteInterface();
		while (operations.hasNext())
		{
			Operation current=operations.next();
			if (!current.isServerOnly())
			{
				generate(current);
			}
		}
	}
	protected void generate(Operation operation)
	{
    	if (!operation.isInternal())
    	{
    		ResultTypeReference type = operation.getType();
    		// Example: an operation returning a user type gives true, so a result variable is
    		// declared and passed to createOKResult; a void or extern one gives false, and the
    		// call becomes a bare statement followed by createOKResult().
    		currentIsFunction=!type.isVoidTypeReference() && !type.isExtern();
			// The unchecked warning is suppressed only outside GWT and persistence mode, and only
			// when the result is a user type after identification or the operation declares
			// exceptions.
			if ((!gwt && !forPersistence) && (operation.getType().isUserTypeReferenceAfterIdentifcation() || !operation.getThrownExceptions().isEmpty()))
			{
				append("@SuppressWarnings(\"unchecked\")");
				newline();
			}
			// GWT output gets no synchronized modifier; in the other modes the emitted wrapper is
			// a synchronized method.
			String sync=gwt?"":"synchronized ";
			append("public "+sync+generateResultType(type)+" "+operation.getName()+"(");  
			generateFormalParameters(operation); 
			append(")");
			generateExceptions(operation);
			append("{");
			// This indent is popped by the popTab below, while the try block's own indent is
			// pushed in generatePreBody and popped in generatePostBody, so the three body steps
			// must stay in this order.
			pushStandardTabAndNewline();
			generatePreBody();
			generateBody(operation);
			generatePostBody(operation);
			popTab();
			newline();
			append("}");
			newline();
			newline();
    	}
	}
	/**
	 * Appends nothing, so the base wrapper declares no throws clause; because the method is
	 * protected, a subclass can override it to add one.
	 */
	protected void generateExceptions(Operation operation) 
	{
	}
	protected void generatePreBody() 
	{
		append("try {");
		pushStandardTabAndNewline();
	}
	protected void generatePostBody(Operation operation) 
	{
		// The argument of createOKResult depends on the result type: nothing for procedures, the
		// result plus the operation's result depth and this for a single user type, a
		// depth-limited vector for a many-valued result, and the plain result for base types.
		append("return createOKResult(");
		if (currentIsFunction)
		{
			ResultTypeReference type=operation.getType();
			type.accept(new ResultTypeReferenceVisitor()
			{
	
				@Override
				public void handleVoidTypeReference(VoidTypeReference reference) 
				{
					append("");
				}
	
				@Override
				public void handleObserveManyReference(ObserveManyReference reference) 
				{
					// ObserveMany results, like map results below, raise an Error during
					// generation instead of emitting a method.
					throw new Error("This type shall not occur here!");
				}

				@Override
				public void handleUserTypeReference(UserTypeReference userTypeReference) 
				{
					append("result, "+operation.getResultDepth()+", this");	
				}
				@Override
				public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) 
				{
            		append("result.getVector("+operation.getResultDepth()+", 0, false, this, false, true)");
				}
				@Override
				public void handleDateTypeReference(DateTypeReference reference) 
				{
					append("result");
				}

				@Override
				public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
				{
					append("result");
				}
				@Override
				public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) 
				{
					append("result");
				}
				@Override
				public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
					append("result");
				}
				@Override
				public void handleStringTypeReference(StringTypeReference stringTypeReference) 
				{
					append("result");
				}
				@Override
				public void handleTextTypeReference(TextTypeReference reference) 
				{
					append("result");
				}

				@Override
				public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
				{
					throw new Error("Map types are not allowed in operations!");
				}
			}
			);
			
		}
		append(");");
		popTab();
		newline();
		// Closes the try opened in generatePreBody; a persistence failure in the delegated call is
		// returned as an exception result instead of propagating.
		append("}catch("+InfrastructureClassNames.PersistenceExceptionName+" pe){");
		pushStandardTabAndNewline();
		append("return createExceptionResult(pe);");
		popTab();
		newline();
		append("}");
		// The user exception catches are appended right after the closing brace, so they chain
		// further catch clauses onto the same try.
		generateUserExceptions(operation);
	}
	private void generateUserExceptions(Operation operation) 
	{
		// Catch variables are numbered by position: thrown exceptions A and B yield catch(A
		// e0){...}catch(B e1){...}, and each returns createExceptionResult with its variable and
		// this.
		Iterator<UserTypeReference> exceptions=operation.getThrownExceptions().iterator();
		int i=0;
		while (exceptions.hasNext())
		{
			UserTypeReference current=exceptions.next();
			generateUserException(current,i);
			i++;
		}
	}
	private void generateUserException(UserTypeReference exception,int number) 
	{
		append("catch("+exception.getCompleteName(true)+" e"+new Integer(number).toString()+"){");	
		pushStandardTabAndNewline();
		append("return createExceptionResult(e"+new Integer(number).toString()+", this);");		
		popTab();
		newline();
		append("}");
	}
	/**
	 * Every result type maps to the same hashtable type name here, so the wrapper returns a
	 * hashtable whatever the operation returns; being protected, this can be overridden.
	 */
	protected NameStructure generateResultType(ResultTypeReference type) 
	{
		return JavaTypesGenerator.HashtableNameGeneric;
	}
	/**
	 * Each parameter is followed by ", ", and generateFormalParameterListEnd strips the last two
	 * characters afterwards: for parameters a and b, "a, b, " becomes "a, b".
	 */
	protected void generateFormalParameters(Operation operation) 
	{
		Iterator<Parameter> pars=operation.getParameters().iterator();
    	while( pars.hasNext() )
    	{
    		Parameter current = pars.next();
    		generateFormalParameter(current);
    		append(", ");
    	}
    	generateFormalParameterListEnd(operation);
	}
	protected void generateFormalParameterListEnd(Operation operation) 
	{
    	// The length check matters: with no parameters nothing was appended, and removing two
    	// characters would delete the opening parenthesis and the last letter of the method name.
    	if (operation.getParameters().getLength()>0)
    	{
    		removeLastCharacter();
    		removeLastCharacter();
    	}
	}
	protected void generateFormalParameter(Parameter parameter) 
	{
		RemoteServerFormalParameterGenerator generator = new RemoteServerFormalParameterGenerator(parameter);
    	append(generator.generate());
	}
	protected void generateBody(Operation operation)
	{
		generateParameterReconstructions(operation);
		generateCall(operation);
		generateTransientHook(operation);
	}

	/**
	 * Only a function whose result type is transient and not a decorator records its result. The
	 * index vector holds the operation name followed by each argument in parameter order and is
	 * passed with the result to updateTransientDerived.
	 */
	protected void generateTransientHook(Operation operation) 
	{
		if (currentIsFunction)
		{
			if (operation.getType().getDefinition().isTransientAndNotDecorator())
			{
				append("java.util.Vector<Object> index = new java.util.Vector<Object>();");
				newline();
				append("index.add(\""+operation.getName()+"\");");
				for (Parameter current : operation.getParameters())
				{
					newline();
					append("index.add("+current.getName()+");");
				}
				newline();
				append("this.updateTransientDerived(index,result);");
				newline();
			}
		}
	}

	protected void generateCall(Operation operation)
	{
		// The local result variable has the search list type for many-valued results and the
		// abstract type otherwise; procedures get no variable.
		if( currentIsFunction)
		{
		    if (operation.getType().isMany())
		    {
	    		append(JavaTypesGenerator.generateSearchListName(operation.getType().getDefinition()) + " result = ");			    	
		    }
		    else
		    {
	    		append(JavaTypesGenerator.generateAbstractName(operation.getType().getDefinition(),true,false) + " result = ");
		    }
		}
		// this.server is cast to the abstract server type name built for the current persistence
		// mode, then the operation is invoked on it with the converted arguments.
		append("(("+JavaTypesGenerator.generateAbstractName(server,forPersistence,true)+")this.server)."+operation.getName()+"(");
		generateCallParameters(operation);
		append(");");
		newline();
	}
	protected void generateCallParameters(Operation operation) 
	{
		Iterator<Parameter> pars=operation.getParameters().iterator();
		// The trailing ", " is removed only if at least one parameter was written, so a
		// parameterless call stays "()".
		boolean generated=false;
		while (pars.hasNext())
		{
			Parameter current=pars.next();
			CallParameterVisitor callParameterVisitor=new CallParameterVisitor(current);
			current.getType().accept(callParameterVisitor);
			append(callParameterVisitor.getResult()+", ");
			generated=true;
		}
		if (generated)
		{
			removeLastCharacter();
			removeLastCharacter();
		}
	}

  /**
   * Turns one parameter into the argument expression for the delegated call. Dates and time stamps
   * are rebuilt as java.sql.Date and java.sql.Timestamp from getTime(), map types raise an Error,
   * and the remaining types are passed by name.
   */
  private class CallParameterVisitor implements TypeReferenceVisitor
  {

    private String result;
    private Parameter parameter;

    public CallParameterVisitor(Parameter parameter)
    {
      this.parameter = parameter;
    }

    public String getResult()
    {
      return result;
    }

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) 
	{
		this.result=parameter.getName().toString();
	}

    @Override
    public void handleUserTypeReference(UserTypeReference userTypeReference)
    {
      this.result=parameter.getName().toString();
    }

    @Override
    public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany)
    {
      this.result=parameter.getName().toString();
    }

    @Override
    public void handleDateTypeReference(DateTypeReference reference)
    {
      this.result="new java.sql.Date("+parameter.getName()+".getTime())";
    }
    @Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) 
    {
      this.result="new java.sql.Timestamp("+parameter.getName()+".getTime())";
    }

    @Override
    public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference)
    {
        this.result=parameter.getName().toString();
    }
    @Override
    public void handleFractionTypeReference(FractionTypeReference fractionTypeReference)
    {
        this.result=parameter.getName().toString();
    }

    @Override
    public void handleStringTypeReference(StringTypeReference stringTypeReference)
    {
      this.result=parameter.getName().toString();
    }

	@Override
	public void handleTextTypeReference(TextTypeReference reference)
	{
	      this.result=parameter.getName().toString();
	}
    @Override
    public void handleUserTypeReferenceMap(UserTypeReferenceMap map) 
    {
      throw new Error("Map types are not allowed in operations!");
    }
  }
  
  
	protected void generateParameterReconstructions(Operation operation)
	{
		Iterator<Parameter> parameters=operation.getParameters().iterator();
		while (parameters.hasNext())
		{
			Parameter current=parameters.next();
			generateParameterReconstruction(current);
		}
	}
	/**
	 * The newline is added only for non-empty text, so a parameter needing no reconstruction
	 * leaves no blank line.
	 */
	protected void generateParameterReconstruction(Parameter parameter) 
	{
		ParameterReconstructionGenerator generator=new ParameterReconstructionGenerator(parameter,model,server1client2gwt3);
		String generated=generator.generate(forPersistence);
		append(generated);
		if (!generated.equals(""))
		{
			newline();
		}
	}
}
