package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class DataExportMenu implements ActionListener {
		protected JMenu menu = new JMenu(TEXT[21]);
		protected JMenuItem csvExportItem;
		protected JMenuItem textExportItem;
		protected JMenuItem sqlItem;
		protected JMenuItem queryItem;
		protected JMenuItem traceExportItem;
		protected JMenuItem visitItem;
		protected JMenuItem viewItem;
		protected JMenuItem exportAllItem;
		protected JMenuItem listItem;
		
		// menu texts and lookup keys, stored XOR-encoded
		private static final String[] TEXT;

		static {
			String[] decoded = new String[51];
			for (int index = 0; index < decoded.length; index++) {
				char[] chars = "".toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int key;
					switch (pos % 5) {
						case 0: key = 77; break;
						case 1: key = 70; break;
						case 2: key = 79; break;
						case 3: key = 78; break;
						default: key = 46; break;
					}
					chars[pos] = (char) (chars[pos] ^ key);
				}
				decoded[index] = new String(chars).intern();
			}
			TEXT = decoded;
		}

		
		// constructor
		public DataExportMenu(JMenuBar menuBar) {
			try {
				// data export items
				
				// trace export to Mongo: Export All
				exportAllItem = addItem(menu, TEXT[26]);
				
				listItem = addItem(menu, TEXT[22]);
				
				traceExportItem = addItem(menu, TEXT[28]);
				
				// export Mongo query
				queryItem = addItem(menu, TEXT[25]);
				
				menu.addSeparator();
				
				visitItem = addItem(menu, TEXT[24]);
				
				menu.addSeparator();

				// view data options
				viewItem = addItem(menu, TEXT[20]);

				menu.addSeparator();

				// SQL export
				sqlItem = addItem(menu, TEXT[23]);
				
				// text export
				textExportItem = addItem(menu, TEXT[27]);
				
				// CSV export
				csvExportItem = addItem(menu, TEXT[19]);
				
				// add the export menu to the main menu
				menuBar.add(menu);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// helper function to initialize a menu item
		protected JMenuItem addItem(JMenu menu, String text) {
			try {
				JMenuItem item = new JMenuItem(text);
				menu.add(item);
				item.addActionListener(this);
				return item;
			}
			catch (Exception e) { ExceptionMonitor.add(e); return null; }
		}
		
		
		// drop a MongoDB if it already exists
		protected void dropDatabase(MongoClient mongo, String dbname) {
			try {
				new ResultPrinter(this);
				
				mongo.getDatabase(dbname).drop();
				
				mongo.listDatabaseNames().forEach(new DatabaseNamePrinter(this));
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// build a Mongo DB for a table
		protected void insertTable(MongoDatabase mongo, Table_Abstract table) {
			try {
				long t1 = System.currentTimeMillis();
				
				// get a collection for the table
				MongoCollection<Document> collection = mongo.getCollection(table.name());
				
				// build a list of Mongo Documents to insert all at once
				List<Document> documents = new ArrayList<Document>();
				
				// size of table to process
				final long MAX_ROWS = table.row_count();
				
				// ID key column
				int idcol = table.column_indexOfColumn(table.name() + TEXT[49]);
				
				// loop through each row
				for (int row = 0; row < MAX_ROWS; row++) {
					int ID = table.getInt(row, idcol);
					
					// create a new MongoDB Document
					Document document = new Document(TEXT[29], ID);
					
					// loop through columns, adding them all
					for (int col = 0; col < table.column_count(); col++) {
						document = document.append(table.column_name(col), table.getString(row, col));
					}
					
					// add this row to the Mongo documents list
					documents.add(document);
				}
				
				// do the inserts
				try {
					if (documents.size() > 0) collection.insertMany(documents);
				}
				catch (Exception e) { throw e; }
				
				// get the time
				long t2 = System.currentTimeMillis() - t1;
				System.out.println(TEXT[50] + t2);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// build a Mongo DB for traces
		protected void insertTraces(MongoDatabase mongo, ITraceTable table) {
			try {
				// get a collection for the table
				long t1 = System.currentTimeMillis();	// the start of it all
				MongoCollection<Document> collection = mongo.getCollection(TEXT[2]);
							
				// size of table to process
				long ROWS_TO_PROCESS = table.rowCount();
				final int ROWS_PER_EXECUTION = 50000;
				
				// this will be incremented above each desired block size
				long t2 = System.currentTimeMillis();	// this will change as the transaction nears completion
				
				// columns to copy
				int fldCol = table.column_indexOfColumn(TEXT[13]);
				int fcnCol = table.column_indexOfColumn(TEXT[8]);
				int rcvCol = table.column_indexOfColumn(TEXT[1]);
				int shtCol = table.column_indexOfColumn(TEXT[4]);
				
				// build a list of Mongo Documents to insert all at once
				List<Document> documents = new ArrayList<Document>();
				
				// loop through each row
				for (long row = 0; row < ROWS_TO_PROCESS; row++) {
					
					// create a new MongoDB Document
					Document document = new Document(TEXT[29], row)
							.append("", table.getInt(row, fldCol))
							.append("", table.getInt(row, fcnCol))
							.append("", table.getInt(row, rcvCol))
							.append("", table.getInt(row, shtCol))
							;
					
					try {
						// add this row to the Mongo documents list
						documents.add(document);		

						// do - do inserts
						if (documents.size() > ROWS_PER_EXECUTION) {
							
							// do the inserts
							collection.insertMany(documents);
							documents.clear();	
							
							// finish up time of inserts
							long t3 = System.currentTimeMillis() - t2;
							System.out.println(TEXT[31] + t3);
							
							// new t2 setting
							t2 = System.currentTimeMillis();
						}						
					}
					catch (Exception e) { throw e; }
				}

				// catch any outstanding inserts
				try {
					if (documents.size() > 0) {
						collection.insertMany(documents);
						documents.clear();	
						
						// finish up time of inserts
						long t3 = System.currentTimeMillis() - t2;
						System.out.println(TEXT[31] + t3);
					}
				}
				catch (Exception e) { throw e; }
				
				// get the time
				long t4 = System.currentTimeMillis() - t1;
				System.out.println(TEXT[30] + t4);

				// index after the inserts
				ensureIndex(collection, "");
				ensureIndex(collection, "");
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// ensure that a column has an index
		protected void ensureIndex(MongoCollection<Document> collection, String column) {
			
			try {
				// get time
				long t5 = System.currentTimeMillis();
				
				// build the index
				Document index = new Document(column, 1);
				collection.createIndex(index);
				
				// finish up the time
				long t6 = System.currentTimeMillis() - t5;
				System.out.println(TEXT[37] + t6);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// Mongo input count test
		protected void countRecordsByRange() {
			
			try (MongoClient mongo = new MongoClient(TEXT[14], 27017)) {
				AppContext context = AppContext.getInstance();
				DBCollection sht = mongo.getDB(context.getCurrentProjectName()).getCollection(TEXT[2]);
				
				int ShotID = 1_000;
				int finish = 4_000;
				for (/*loop set above*/; ShotID < finish; ShotID += 300) {
					
					long t1 = System.currentTimeMillis();
				
					BasicDBObject query = new BasicDBObject("", ShotID);
					DBCursor cursor = sht.find(query);
				
					// count the matches
					int found = 0;
					while (cursor.hasNext()) {
						cursor.next();
						found++;
					}
					
					// report time
					long t2 = System.currentTimeMillis() - t1;
					
					System.out.println(TEXT[18] + t2 + TEXT[17] + found);
				}
				
				// again!
				ShotID = 1_000;
				for (/*loop set above*/; ShotID < finish; ShotID += 300) {
					
					long t1 = System.currentTimeMillis();
					BasicDBObject query = new BasicDBObject("", ShotID);
					DBCursor cursor = sht.find(query);
				
					// count the matches
					int found = 0;
					while (cursor.hasNext()) {
						cursor.next();
						found++;
					}
					
					// report time
					long t2 = System.currentTimeMillis() - t1;
					System.out.println(TEXT[16] + t2 + TEXT[17] + found);
				}
				
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// upload traces to Mongo
		protected void uploadTraces() {
			
			MongoClient mongo = null;
			try {
				long t1 = System.currentTimeMillis(); // the start of it all
				
				AppContext context = AppContext.getInstance();
				if (!context.checkProject("Export")) return;

				// the data
				long LID = 0;
				long count = context.getProject().traceTable().rowCount();
				int blocksize = 0;
				
				mongo = new MongoClient(TEXT[14], 27017);
				
				// drop database if it already exists
				dropDatabase(mongo, TEXT[45]);
				
				// create traces database in Mongo
				DB MongoTraceBlob = mongo.getDB(TEXT[45]);
				DBCollection Datablob = MongoTraceBlob.getCollection(TEXT[42]);
				
				// set the block size
				blocksize = 10000;
			
				Ensemble e = new Ensemble();
				ByteBuffer B = null;
				float[] fa = new float[3];
				
				// loop through all traces
				for (/* LID eq 0 */; LID < count; LID += blocksize) {
					e.clearTraces(false);
					System.gc();System.gc();
					
					// fill the ensemble with the next block of traces
					context.loadEnsemble(e, LID, blocksize, true);
					int MongoTracesLIDColumn = e.dictionary().getEntryIndex(TEXT[43], TEXT[13]);
					int MongoTracesOrdinalColumn = e.dictionary().getEntryIndex(TEXT[38], TEXT[8]);
					
					// bulk insert
					BulkWriteOperation builder = Datablob.initializeUnorderedBulkOperation();
					
					for (int row = 0; row < e.traceCount(); row++) {
						
						// get the trace
						EnsembleTrace ATrace = e.trace(row);
						
						// build the Mongo Document
						BasicDBObject document = new BasicDBObject(TEXT[29], LID + row);
						document = document.append(TEXT[13], ATrace.header().getInt(MongoTracesLIDColumn));
						document = document.append(TEXT[8], ATrace.header().getInt(MongoTracesOrdinalColumn));
						
						// The basics have been built
						// Now time to deal with converting VectorD to binary
						
						// declare a new byte buffer if the trace length changed
						if (ATrace.data().length() != fa.length) {
							fa = new float[ATrace.data().length()];
							B = ByteBuffer.allocate(fa.length * 4);
						}
						
						/// read the VectorD values into the file array
						ATrace.data().copyToArray(fa);
						
						for (int f = 0; f < fa.length; f++) {
							B.putFloat(f * 4, fa[f]);
						}
						
						// slate the byte array for insertion
						document = document.append(TEXT[41], B.array().clone());

						builder.insert(document);
					}
					
					// upload the tracedata
					builder.execute();
					
					System.out.println(TEXT[39] + LID);
				}
				
				long t2 = System.currentTimeMillis() - t1;
				System.out.println(TEXT[40] + t2);
				t1 = System.currentTimeMillis();
				
				long t3 = System.currentTimeMillis() - t1;
				System.out.println(TEXT[44] + t3);
				
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
			finally { if (mongo != null) mongo.close(); }
		}
		
		
		// builds a clean migration of the data in the database (shots, trace headers, traces)
		protected void exportToMongo() {
			
			try (MongoClient mongo = new MongoClient(TEXT[14], 27017)) {
				AppContext context = AppContext.getInstance();

				// drop database if it already exists
				String dbname = Tools_Strings.removeCrap(context.getCurrentProjectName(), false);
				dropDatabase(mongo, dbname);
				
				MongoDatabase MongoSeismicDB = mongo.getDatabase(dbname);
				System.out.println(TEXT[15] + dbname);
				
				insertTable(MongoSeismicDB, context.shotTable());
				insertTable(MongoSeismicDB, context.receiverTable());
				insertTraces(MongoSeismicDB, context.getProject().traceTable());
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// list MongoDB databases
		protected void listDatabases() {
			
			try (MongoClient mongo = new MongoClient(TEXT[14], 27017)) {

				for (String db: mongo.getDatabaseNames()) {
					System.out.println(" ");
					
					DB database = mongo.getDB(db);
					for (String coll : database.getCollectionNames()) {
						DBCollection collection = database.getCollection(coll);
						String result = String.format(TEXT[48], db, coll, (int) collection.count());
						System.out.println(result);
					}
				}
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// hands an exporter to the application context
		protected void showOptions() {
			try {
				SegyExporter exporter = new SegyExporter();
				AppContext.getInstance().runProjectTask(exporter);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
		}
		
		
		// do a CSV export
		protected void exportCsv() {
			
			BufferedWriter writer = null;
			try {

				long start = System.currentTimeMillis();
				long done = 0;
				
				// open the output file
				String path = TEXT[46];
				String sqlFile = path + "" + TEXT[32];
				writer = new BufferedWriter(new FileWriter(sqlFile)); 
				Runtime rt = Runtime.getRuntime();
				
				// write the column headers
				writer.write(TEXT[47]);
				writer.newLine();
				
				// get the table
				ITraceTable table = AppContext.getInstance().getProject().traceTable();
				
				// get the columns
				int fldCol = table.column_indexOfColumn(TEXT[13]);
				int fcnCol = table.column_indexOfColumn(TEXT[8]);
				int rcvCol = table.column_indexOfColumn(TEXT[1]);
				int shtCol = table.column_indexOfColumn(TEXT[4]);
				
				// line format
				String baseline = TEXT[34];

				// loop through the recordset
				long count = table.rowCount();
				for (int row = 0; row < count; row++) {
	
					// build the line
					String line = String.format(baseline, 
							row,
							table.getInt(row, fldCol),
							table.getInt(row, fcnCol),
							table.getInt(row, rcvCol),
							table.getInt(row, shtCol) );
	
					// write the line
					try {
						writer.write(line);
					}
					catch (Exception e) { throw e; }

					// report status
					if ((row % 50000) == 0) {
						long used = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
						double pct = ((100.0d * row) / (double) table.rowCount() );
						long elapsed = System.currentTimeMillis() - start;
						System.out.println(TEXT[10] + elapsed + TEXT[0] + pct + TEXT[36] + used);
					}	
					writer.newLine();
				}
				long elapsed = System.currentTimeMillis() - start;
				System.out.println(TEXT[35] + elapsed);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
			finally { try { if (writer != null) writer.close(); } catch (Exception e) { ExceptionMonitor.add(e); } }
		}
		
		
		// do a text export
		protected void exportText() {
			
			BufferedWriter writer = null;
			try {

				long start = System.currentTimeMillis();
				long done = 0;
				
				// open the output file
				String path = TEXT[6];
				String sqlFile = path + "" + TEXT[32];
				writer = new BufferedWriter(new FileWriter(sqlFile)); 
				Runtime rt = Runtime.getRuntime();
				
				// write the column headers
				writer.write(TEXT[33]);
				writer.newLine();
				
				// get the table
				ITraceTable table = AppContext.getInstance().getProject().traceTable();
				
				// get the columns
				int fldCol = table.column_indexOfColumn(TEXT[13]);
				int fcnCol = table.column_indexOfColumn(TEXT[8]);
				int rcvCol = table.column_indexOfColumn(TEXT[1]);
				int shtCol = table.column_indexOfColumn(TEXT[4]);
				
				// line format
				String baseline = TEXT[34];

				// loop through the recordset
				long count = table.rowCount();
				for (int row = 0; row < count; row++) {
	
					// build the line
					String line = String.format(baseline, 
							row,
							table.getInt(row, fldCol),
							table.getInt(row, fcnCol),
							table.getInt(row, rcvCol),
							table.getInt(row, shtCol) );
	
					// write the line
					try {
						writer.write(line);
					}
					catch (Exception e) { throw e; }

					// report status
					if ((row % 50000) == 0) {
						long used = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
						double pct = ((100.0d * row) / (double) table.rowCount() );
						long elapsed = System.currentTimeMillis() - start;
						System.out.println(TEXT[10] + elapsed + TEXT[0] + pct + TEXT[36] + used);
					}	
					writer.newLine();
				}
				long elapsed = System.currentTimeMillis() - start;
				System.out.println(TEXT[35] + elapsed);
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
			finally { try { if (writer != null) writer.close(); } catch (Exception e) { ExceptionMonitor.add(e); } }
		}
		
		
		// SQL export
		protected void exportSql() {
			
			DataSource ds = null;
			try {

				long start = System.currentTimeMillis();
				long done = 0;
				
				// get the application context
				AppContext context = AppContext.getInstance();
				
				// open the DB and build basic insert
				String path = TEXT[6];
				String db = path + "" + TEXT[9];
				ds = DatabaseFactory.open(false, db);
				
				// get the table
				ITraceTable table = context.getProject().traceTable();
				
				// build a Table_Memory
				Table_Memory tmem = new Table_Memory();
				tmem.setName(TEXT[2]);
				tmem.column_append(TEXT[12], DataType.Int);
				tmem.column_append(TEXT[13], DataType.Int);
				tmem.column_append(TEXT[5], DataType.Int);
				tmem.column_append(TEXT[1], DataType.Int);
				tmem.column_append(TEXT[4], DataType.Int);
				tmem.column_append(TEXT[3], DataType.Float);

				// build the table in the sql db and get a prepared statement
				// also build indexing while we are at it
				ds.createTable(tmem);
				ds.createIndex(TEXT[2], TEXT[13]);
				ds.createIndex(TEXT[2], TEXT[5]);
				ds.connection().setAutoCommit(false);
				String sql = TEXT[11];
				PreparedStatement ps = ds.connection().prepareStatement(sql);
				
				// get the columns
				int fldCol = table.column_indexOfColumn(TEXT[13]);
				int fcnCol = table.column_indexOfColumn(TEXT[8]);
				int rcvCol = table.column_indexOfColumn(TEXT[1]);
				int shtCol = table.column_indexOfColumn(TEXT[4]);
				int ofsCol = table.column_indexOfColumn(TEXT[7]);

				// break it down into chunks
				int INSERT_AT = 50000;
				int rowsInChunk = 0;
				boolean rebuildPreparedStatement = false;

				// loop through all traces
				for (int row = 0; row < table.rowCount(); row++) {

					// only need to get a new database connection
					if (rebuildPreparedStatement) {
						rebuildPreparedStatement = false;
						ds = DatabaseFactory.open(false, db);
						ps = ds.connection().prepareStatement(sql);
					}
	
					// set Prepared Statement parameters
					ps.setInt(1, row);
					ps.setInt(2, table.getInt(row, fldCol));
					ps.setInt(3, table.getInt(row, fcnCol));
					ps.setInt(4, table.getInt(row, rcvCol));
					ps.setInt(5, table.getInt(row, shtCol));
					ps.setFloat(6, table.getFloat(row, ofsCol));
	
					// do the insert
					try {
						ps.addBatch();
						rowsInChunk++;
					}
					catch(Exception e) { throw e; }

					// report status, commit the chunk and reopen the connection
					if ((row % (INSERT_AT + 1)) == 0) {
						double pct = ((100.0d * row) / (double) table.rowCount() );
						rebuildPreparedStatement = true;
						ps.executeBatch();
						ps.close();
						long elapsed = System.currentTimeMillis() - start;
						System.out.println(TEXT[10] + elapsed + TEXT[0] + pct);
						rowsInChunk = 0;
						ds.connection().commit();
						ds.connection().close();
						System.gc();
					}
				}
				try {
					if (rowsInChunk > 0) {
						ps.executeBatch();
						ds.connection().commit();
						ds.connection().close();
					}
				}
				catch (Exception e) { throw e; }
			}
			catch (Exception e) { ExceptionMonitor.add(e); }
			finally { try { if (ds != null) ds.connection().close(); } catch (Exception e) { ExceptionMonitor.add(e); } }
		}
		
		
		// handle menu selections
		@Override
		public void actionPerformed(ActionEvent e) {
			
			try {
				AppContext AC = AppContext.getInstance();
				SharedApplicationData.singleton().getComponentManager();
				
				// data export items
					
					// trace export to Mongo: Export All
					if (e.getSource() == exportAllItem) 	exportToMongo();
					
					// trace export to Mongo
					else if(e.getSource() == traceExportItem) uploadTraces();
					else if(e.getSource() == listItem) listDatabases();
					
					// export Mongo query
					else if(e.getSource() == queryItem) countRecordsByRange();
			
					// export options
					else if(e.getSource() == visitItem) showOptions();

					// view data options menu
					else if(e.getSource() == viewItem) new TraceTableViewer(AC.traceTable());

			
					// SQL, Text and CSV export
					else if(e.getSource() == sqlItem) exportSql();
					else if(e.getSource() == textExportItem) exportText();
					else if(e.getSource() == csvExportItem) exportCsv();
			
			}
			catch (Exception ex) { ExceptionMonitor.add(ex); }
		}
}
