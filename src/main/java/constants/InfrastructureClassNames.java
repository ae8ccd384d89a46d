/*
 * Holds fixed names for infrastructure classes, interfaces and resource files as public static
 * final constants in a class that cannot be instantiated. Some names are NameStructure objects and
 * the rest are plain Strings, so callers must use the type each constant declares. The only
 * behaviour is in the two static helpers, which pass a given NameStructure to concat with one of
 * two private suffix structures. Several stored values differ in wording or spelling from their
 * constant names, so code must refer to the constant and not retype the text.
 */
package constants;

import model.NameStructure;

public class InfrastructureClassNames {
	/**
	 * The literal is handed unchanged to the NameStructure constructor; the same holds for every
	 * NameStructure constant below.
	 */
	public static final NameStructure AbstractPersistentRootInterfaceName = new NameStructure("AbstractPersistentRoot");
	/**
	 * A plain String, unlike the constant above, so it cannot be handed to the concat-based
	 * helpers as it is.
	 */
	public static final String AbstractPersistentProxiInterfaceName = "AbstractPersistentProxi";
	public static final String AbstractViewProxiInterfaceName = "AbstractViewProxi";
	/**
	 * The stored literals Aggregtion and Aggregtor are used exactly as written, whatever the
	 * constant names suggest.
	 */
	public static final NameStructure AggregateInterfaceName = new NameStructure("Aggregtion");
	public static final NameStructure AggregatorInterfaceName = new NameStructure("Aggregtor");
	/**
	 * These two Strings repeat the spellings of the two NameStructure values above with Exception
	 * appended.
	 */
	public static final String AggregateExceptionInterfaceName = "AggregtionException";
	public static final String AggregatorExceptionInterfaceName = "AggregtorException";
	public static final String AssociationInTreeWrapperClassName = "AssociationInTreeWrapper";
	public static final String AbstractViewRootInterfaceName = "AbstractViewRoot";
	public static final String CacheName = "Cache";
	public static final String ClientConnectName = "ClientConnect";
	public static final String ClientNamesClassName = "ClientNames";
	public static final String ClientReporterName = "ClientReporter";
	public static final String CommitConnectionHandlerName = "CommitConnectionHandler";
	/**
	 * Each Fake constant pairs with a constant of the same name without the prefix: the commit
	 * handler, connection handler and database monitor names.
	 */
	public static final String FakeCommitConnectionHandlerName = "FakeCommitConnectionHandler";
	public static final String ConflictExceptionName = "ConflictException";
	public static final String ConnectionName = "Connection";
	public static final String ConnectionDistributorName = "ConnectionDistributor";
	public static final String ConnectionHandlerName = "ConnectionHandler";
	public static final String FakeConnectionHandlerName = "FakeConnectionHandler";
	public static final String ConnectionIndexName = "ConnectionIndex";
	public static final String ConnectionNotFoundExceptionName = "ConnectionNotFoundException";
	public static final NameStructure ConnectionMasterName = new NameStructure("ConnectionMaster");
	public static final String ConnectionServerName = "ConnectionServer";
	public static final NameStructure CryptoConstantsName = new NameStructure("CryptoConstants");
	public static final String DatabaseMonitorName = "DatabaseMonitor";
	public static final String FakeDatabaseMonitorName = "FakeDatabaseMonitor";
	public static final String DBConnectionConstantsName = "DBConnectionConstants";
	public static final String DetailPanelName = "DetailPanel";
	public static final String ExceptionAndEventHandlerName = "ExceptionAndEventHandler";
	/**
	 * Stored as Fnction, which matches the constant name only in part.
	 */
	public static final NameStructure FunctionInterfaceName = new NameStructure("Fnction");
	public static final String FractionClassName = "Fraction";
	public static final NameStructure FrameWithIconName = new NameStructure("FrameWithIcon");
	/**
	 * The dollar sign is part of the stored text, as in ToStringVisitorName further down, and
	 * stays in wherever the name is used.
	 */
	public static final String GetIconInfoVisitorName = "GetIconInfo$Visitor";
	public static final String IconManagerClassName = "IconManager";
	
	/**
	 * These three hold file names with extensions rather than class names.
	 */
	public static final String DefaultIconFileName = "default.gif";
	public static final String LoginLogoFileName = "applicationLogo.jpg";
	public static final String GeneratorLogoFileName = "generatorLogo.jpg";

	public static final String IconRendererClassName = "IconRenderer";
	public static final String JListRefreshName = "JListRefresh";
	public static final String JTreeRefreshName = "JTreeRefresh";
	public static final String TreeRefreshName = "TreeRefresh";
	public static final String MainName = "Main";
	public static final String MainViewName = "MainView";
	public static final String MainViewApplicationName = "MainViewApplication";
	public static final String ModelExceptionName = "ModelException";
	/**
	 * The stored value Mssgs shares no wording with the constant name.
	 */
	public static final String OperationEventSuperInterfaceName = "Mssgs";
	public static final NameStructure PersistenceErrorName = new NameStructure("PersistenceError");
	public static final NameStructure PersistenceExceptionName = new NameStructure("PersistenceException");
	/**
	 * Both tunnel names begin with the full text of PersistenceExceptionName.
	 */
	public static final NameStructure PersistenceExceptionCycleTunnelName = new NameStructure("PersistenceExceptionCycleTunnel");
	public static final NameStructure PersistenceExceptionRestrictionTunnelName = new NameStructure("PersistenceExceptionRestrictionTunnel");
	public static final String PersistentDecoratorProxiClassName = "PersistentDecoratorProxi";
	public static final String PersistentInCacheDecoratorProxiOptimisticClassName = "PersistentInCacheDecoratorProxiOptimistic";
	public static final String PersistentInCacheProxiClassName = "PersistentInCacheProxi";
	public static final String PersistentInCacheProxiOptimisticClassName = "PersistentInCacheProxiOptimistic";
	public static final NameStructure PersistentListEntryProxiInterfaceName = new NameStructure("PersistentListEntryProxi");
	public static final String PersistentListIteratorName = "PersistentListIterator";
	public static final String PersistentMapIteratorName = "PersistentMapIterator";
	public static final NameStructure PersistentListProxiName = new NameStructure("PersistentListProxi");
	public static final String PersistentListProxiInterfaceName = "PersistentListProxiInterface";
	public static final String PersistentMapProxiName = "PersistentMapProxi";
	public static final String PersistentMapProxiWithCycleExceptionName = "PersistentMapProxiWithCycleException";
	public static final String PersistentMapProxiInterfaceName = "PersistentMapProxiInterface";
	public static final String PersistentMapProxiInterfaceWithCycleExceptionName = "PersistentMapProxiInterfaceWithCycleException";

	public static final String PersistentListServiceName = "PersistentListService";
	public static final String PersistentObjectClassName = "PersistentObject";
	public static final String PersistentProxiClassName = "PersistentProxi";
	/**
	 * The constant name says Proxy, but the stored value says Proxi, as the neighbouring names do.
	 */
	public static final String PersistentProxyInterfaceName = "PersistentProxiInterface";
	public static final NameStructure PersistentRootClassName = new NameStructure("PersistentRoot");
	/**
	 * Predcate, Procdure and PredcateException are stored as written. The exception name for
	 * procedures is a String, while the one for predicates is a NameStructure.
	 */
	public static final NameStructure PredicateInterfaceName = new NameStructure("Predcate");
	public static final String ProcedureExceptionInterfaceName = "ProcdureException";
	public static final NameStructure ProcedureInterfaceName = new NameStructure("Procdure");
	public static final NameStructure PredicateExceptionInterfaceName = new NameStructure("PredcateException");
	/**
	 * The constant carries an RPC prefix that the stored value ProxiInformation does not have.
	 */
	public static final String RPCProxiInformationClassName = "ProxiInformation";
	public static final String ProxyForDecoratorInvocationHandlerClassName = "ProxyForDecoratorInvocationHandler";
	public static final String ProxyForListEntryInvocationHandlerClassName = "ProxyForListEntryInvocationHandler";

	public static final String ProxyInvocationHandlerClassName = "ProxyInvocationHandler";

	public static final NameStructure RegularExpressionManagerName = new NameStructure("RegularExpressionManager");
	public static final String RemoteConnectionHandlerName = "RemoteConnectionHandler";
	public static final String RemoteServerMasterName = "RemoteServerMaster";
	public static final String RPCConstantsAndServicesName = "RPCConstantsAndServices";
	public static final String SearchListRootName = "SearchListRoot";
	public static final String DefaultSearchListRootName = "DefaultSearchListRoot";
	public static final String ServerReporterName = "ServerReporter";
	public static final String ServerStarterName = "ServerStarter";
	/**
	 * The stored value is the short form TDObserver.
	 */
	public static final NameStructure TransientDerivedObserverName = new NameStructure("TDObserver");
	public static final String TestSupportName = "TestSupport";
	public static final String TestSupportFakeName = "TestSupportFake";
	
	public static final String ToStringVisitorName = "ToString$Visitor";
	public static final NameStructure UserExceptionToDisplayVisitorName = new NameStructure("UserExceptionToDisplayVisitor");
	public static final String ViewDecoratorProxiClassName = "ViewDecoratorProxi";
	public static final String ViewObjectClassName = "ViewObject";
	public static final String ViewObjectInTreeClassName = "ViewObjectInTree";
	public static final String ViewProxiClassName = "ViewProxi";
	public static final NameStructure ViewRootClassName = new NameStructure("ViewRoot");
	/**
	 * The stored value is just Wizard, without the word Abstract.
	 */
	public static final String AbstractWizardName = "Wizard";
	public static final String GUIConstantsName = "GUIConstants";
	/**
	 * Subj, ObsInterface, SubjInterface and Observer are kept as NameStructure values.
	 */
	public static final NameStructure SubjectClassName = new NameStructure("Subj");

	public static final NameStructure ObserverInterfaceName = new NameStructure("ObsInterface");
	public static final NameStructure SubjectInterfaceName = new NameStructure("SubjInterface");
	public static final NameStructure ObserverName = new NameStructure("Observer");
	/**
	 * The upper-case FACTORY is part of the stored value.
	 */
	public static final String StringFactoryName = "StringFACTORY";
	public static final NameStructure CycleExceptionName = new NameStructure("CycleException");
	public static final NameStructure RestrictionExceptionName = new NameStructure("RestrictionException");
	
	public static final NameStructure DecorateeInterfaceName = new NameStructure("Decoratees");
	
	/**
	 * These two suffixes are private and used only by the helpers below. They differ only by the
	 * leading dollar sign, so the two helpers give different names for the same input.
	 */
	private static final NameStructure AuthoriseVisitorSuffix = new NameStructure("AuthoriseVisitor");
	private static final NameStructure AbstractAuthoriseVisitorSuffix = new NameStructure("$AuthoriseVisitor");
	/**
	 * Public String with the same text as the private suffix above, for callers that need a plain
	 * String.
	 */
	public static final String AuthoriseVisitorName = "AuthoriseVisitor";
	public static final String DateAndTimeClassName = "DateAndTime";

	/**
	 * Passes the given name to concat with the dollar-prefixed suffix.
	 */
	public static NameStructure getAbstractAuthoriseVisitorName(NameStructure name) {
		return name.concat(AbstractAuthoriseVisitorSuffix);
	}
	
	/**
	 * Passes the given name to concat with the plain suffix, unlike the helper above.
	 */
	public static NameStructure getAuthoriseVisitorName(NameStructure name) {
		return name.concat(AuthoriseVisitorSuffix);
	}
	
	
	/**
	 * Private, so no instance can be created outside this class.
	 */
	private InfrastructureClassNames(){}	
}
