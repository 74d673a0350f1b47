/*
 * Builds a fixed seven-slot int table once, at class load, after ClassInitHelper.initialize has
 * run. Each write sits in its own try block that swallows NoSuchFieldError, so one failing entry
 * leaves its slot at 0 and the other slots are still filled.
 */
package unnamed;

public final class EnumIndexMap {
   public static final int[] ordinalMap;

   static {
      ClassInitHelper.initialize();
      // All slots 0 to 6 are written below, so none keeps 0 unless its write fails; for example
      // slot 3 gets 1 and slot 0 gets 6.
      int[] map = new int[7];

      try {
         int[] target = map;
         int index = 3;
         int value = 1;
         target[index] = value;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         int[] target = map;
         int index = 4;
         int value = 2;
         target[index] = value;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         int[] target = map;
         int index = 2;
         int value = 3;
         target[index] = value;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         int[] target = map;
         int index = 5;
         int value = 4;
         target[index] = value;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         int[] target = map;
         int index = 6;
         int value = 5;
         target[index] = value;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[0] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[1] = 7;
      } catch (NoSuchFieldError ignored) {
      }

      // Assigned only after every write has been attempted.
      ordinalMap = map;
   }
}
