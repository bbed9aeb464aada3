package printer;

/**
 * Hex dump of the bytes written to the printer, logged through FileLogger.
 */
public class ByteDump {

   public static boolean log(String level, byte[] data) {
      StringBuilder sb = new StringBuilder();
      for(int i = 0; i < data.length; ++i) {
         sb.append(String.format("%02X ", data[i] & 0xFF));
      }
      return FileLogger.log(level, sb.toString().trim());
   }
}
