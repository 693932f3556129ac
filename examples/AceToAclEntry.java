import java.nio.file.attribute.AclEntry;

import com.renrilin.os.win.metadata.ACLMappingUtil;

/* Example: turns Windows ACEs given as arguments, four per ACE (type, flags, mask, account name),
   into java.nio.file.attribute.AclEntry values and prints each on one line.
  */
public class AceToAclEntry {

    public static void main(String[] args) {
        // Reads arguments in groups of four, so the count must be a multiple of four; a trailing
        // partial group throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i += 4) {
            // Decode accepts hex such as 0x1200a9; the mask goes through Long so 0x80000000
            // parses, then intValue keeps its 32 bits.
            AclEntry entry = AclEntry.newBuilder()
                    .setType(ACLMappingUtil.windowsAceTypeToJavaAclEntryType(Integer.decode(args[i]).byteValue()))
                    .setFlags(ACLMappingUtil.windowsAceFlagsToJavaAclEntryFlag(Integer.decode(args[i + 1]).byteValue()))
                    .setPermissions(ACLMappingUtil.windowsAclMaskToJavaAclEntryPermissions(Long.decode(args[i + 2]).intValue()))
                    .setPrincipal(new ACLMappingUtil.WindowsPrincipal(args[i + 3]))
                    .build();
            System.out.println(entry);
        }
    }
}
