package unnamed;

/**
 * Five shared int constants, grouped under one interface.
 */
public interface StatusFlags {

  int FLAG_A = 0x00000043;
  int FLAG_B = 0x0000009a;

  int FLAG_C = 0x0000009c;

  int FLAG_D = 0x0000004b;

  int FLAG_E = 0x000000ca;
}
