/*
 * Exception raised while parsing when a database is asked to support class hierarchies but neither
 * a global sequencer nor a meta-model is available.
 */
package parser;

import java.io.File;

public class DataBaseHierarchyNotPossibleException extends ParserException
   {
   private static final String  DataBaseHierarchyNotPossibleMessage = "Database support for hierarchies requires global sequencer or meta-model!";
   
   public DataBaseHierarchyNotPossibleException(File file,int lineNumber)
      {
      super(DataBaseHierarchyNotPossibleMessage,file,lineNumber);
      }
   }
