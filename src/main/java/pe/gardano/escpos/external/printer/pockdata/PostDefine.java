/*
 * Runs a static initializer once, when the class is first initialized. It builds two char arrays
 * that are local to that block: a 36-entry table of digits and lowercase letters, and a second
 * array built by indexing into it.
 */
package pe.gardano.escpos.external.printer.pockdata;

public class PostDefine {

    static {
        // Index i holds the digit i for i below 10, and a lowercase letter in alphabet order from
        // 10 to 35.
        char[] charIp={
                '0','1','2','3','4','5','6',
                '7','8','9','a','b','c','d',
                'e','f','g','h','i','j','k',
                'l','m','n','o','p','q','r',
                's','t','u','v','w','x','y',
                'z'};

        // Every element is a lookup into charIp by position, so reordering that table changes this
        // array.
        char[] posPush =
                {charIp[9],charIp[9],
                        charIp[0],charIp[1],
                        charIp[0],charIp[2],
                        charIp[0],charIp[3],
                        charIp[0],charIp[4],
                        charIp[5],charIp[1],
                        charIp[5],charIp[2],
                        charIp[5],charIp[3],
                        charIp[5],charIp[4],
                        charIp[2],charIp[1],
                        charIp[2],charIp[2],
                        charIp[2],charIp[3],
                        charIp[2],charIp[4],
                        charIp[2],charIp[5],
                        charIp[2],charIp[6],
                        charIp[2],charIp[7],
                        charIp[2],charIp[8],
                        charIp[6],charIp[1],
                        charIp[6],charIp[2],

                };
    }

}
