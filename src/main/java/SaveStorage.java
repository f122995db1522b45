/*
 * Saves and loads game progress as one record in the RMS store "3D Billiard". saveProgress deletes
 * the store, reopens it and adds a record built by writeState; loadProgress reads the first
 * enumerated record into readState. The two overridable methods define the layout and must read
 * fields in the order they were written.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStorage extends GameHolder
{

   /**
    * A missing store raises a RecordStoreException, which is ignored, so this can run with nothing
    * saved.
    */
   public static void deleteSave()
   {
      try
      {
         RecordStore.deleteRecordStore("3D Billiard");
         return;
      }
      catch(RecordStoreException _ex)
      {
         return;
      }
   }

   private static void closeStore(RecordStore recordstore)
   {
      try
      {
         if(recordstore != null)
            recordstore.closeRecordStore();
      }
      catch(RecordStoreException _ex) { }
   }

   public final boolean loadProgress()
   {
      RecordStore recordstore = null;
      try
      {
         recordstore = RecordStore.openRecordStore("3D Billiard", true);
         RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
         if(recordenumeration.hasNextElement())
         {
            byte data[] = recordenumeration.nextRecord();
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            readState(datainputstream);
            try
            {
               datainputstream.close();
               bytearrayinputstream.close();
            }
            catch(IOException _ex) { }
         }
         recordstore.closeRecordStore();
         return true;
      }
      catch(RecordStoreException _ex)
      {
         // On any store error, what was opened is closed and the store deleted, so an unreadable
         // save is dropped and the next load finds it empty.
         closeStore(recordstore);
         deleteSave();
         return false;
      }
   }

   public void readState(DataInputStream datainputstream)
   {
      try
      {
         // Reads back and discards the int and UTF string writeState emits; IO errors are ignored.
         datainputstream.readInt();
         datainputstream.readUTF();
         return;
      }
      catch(IOException _ex)
      {
         return;
      }
   }

   public void writeState(DataOutputStream dataoutputstream)
   {
      try
      {
         dataoutputstream.writeInt(0);
         dataoutputstream.writeUTF("zero");
         return;
      }
      catch(IOException _ex)
      {
         return;
      }
   }

   public final boolean saveProgress()
   {
      // Deleting first leaves at most one record, the one loadProgress reads.
      deleteSave();
      RecordStore recordstore = null;
      try
      {
         recordstore = RecordStore.openRecordStore("3D Billiard", true);
         ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
         DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
         try
         {
            writeState(dataoutputstream);
            dataoutputstream.close();
            bytearrayoutputstream.close();
         }
         catch(IOException _ex) { }
         byte data[] = bytearrayoutputstream.toByteArray();
         recordstore.addRecord(data, 0, data.length);
         recordstore.closeRecordStore();
         return true;
      }
      catch(RecordStoreException _ex)
      {
         closeStore(recordstore);
         return false;
      }
   }
}
