/*
 * STAND-IN data for the card issuer's server (see CardIssuerServer): the private keys that belong
 * to the self-signed PIN certificates the app ships in res/raw (pin_management_public and
 * pin_management_public_beta). Both pairs were made for this stand-in; they protect nothing real.
 */
package au.com.dravalix.stubs.cardissuer;

/**
 * PKCS#8 RSA private keys, Base64, of the two PIN certificates.
 */
final class PinKeys {
    private PinKeys() {
    }

    /** Private key of res/raw/pin_management_public. */
    static final String PIN_MANAGEMENT_PUBLIC =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQD8OK438uPClK9KbesWV0SFKSto6i0NdjKjKoPyl8P/OGRs" +
            "QaJO5KK5lMWkbJX6WY/H9L9wTX/5JSRXjR3lnK1Dk77wxdAb3ZJr6WvKuXwjC4HLSsRahGwJhTzTCJs9KqT0/2U+kt2HVEBn" +
            "fydTBv3uMrcyidjxALZaaYvdBRpN0EXBAGyc30upqkk50P2AVGwzXvpWbPJnuL4JuJhXaJh1G8l1gc7ejYmR4v994tAp7QjM" +
            "2vz18QUCpNSvUj2iH/kmVBzpvt8F/0uvANa361fahDL1Jtp2dv0XRt05Xi3xrblHv0zt49VMP7cy/P+eewgCfhd5+XD1H1XK" +
            "w/8WfcBFAgMBAAECggEALfm+BixUCJrWRhy5uuGO96/8vfvb2QWX7ua31R+Fhm8W3SXsqnFiWS5Nha6WeyNawnHyeIvj/Twg" +
            "PwZV8g4ohjY3GsgQKpgt0dZjg/liL7gwAWjgWHilgenD39sEgzaUCaXJZInccEfzEnqa5jdSz9n2S3PVs/6zftEZAeGlfRPS" +
            "k6cn8IIhq0gjcpcgAyYHtXTgSz0LnKxVlR218GzzWP6IFkq0MiclsccLydqcWnpKl+YOp2tZ38aoHqyWIfTHdSPRy1onkIPF" +
            "mO1P5B/DA7DKze6LKFve+3ZeKoYs+rsORAYNkXf1CajR1FGOMforSXiCyBl90Kahl/kij/P44QKBgQD+wLSZ4qbh+R3DA9kS" +
            "Y/NFpUi5hGoIjMK2Uv2P0KU5QWOmpyk2vX3uyJy+oGR9k9JbxPKINCxkmQEA2GyW0bxPueoWGFNO4JZd+9OlkwvnGqd03coo" +
            "n8WePOF7aNY1k9AUllUdL23dCuAqP6NnVm872iPYfFrpVf8zWiqlrjXk4QKBgQD9dM1qPAsC005Y9/dsXzuSbjWAo8f0NNN4" +
            "SdYqwGDVglXX4diLKt+jbIHR8v6cMbRp5kQhLB8mAtJIe5vu/K+DQnXYp9ZxjrjwFcOY+G+Tj/otAo1XuZ+VDSpQlRWQd/dI" +
            "mUzLUgRnqfTshFv6g0IZXU2oAhC6eyQ45/+PnGVj5QKBgQCUrhF5ko+FaSgWjiNdmVn89scoBwD/dm+Zi3wTOFmFvgUT2ZGz" +
            "MgrSluDsXJ3psKFgD+Tg21phZ+7u+GD/8O6vtTjKpm3QpkD8HyJaCyUyPxsmmN8IsJ7ciHms1fXXFSqnKUoJm4nKLTPBVJzg" +
            "jdCjpN+w1HsWnasw5FnpknA/4QKBgA9JqU48GunrtvEU2960i9JURXPh7SCkwxChW4Kuoeie+PCRlc8nIeAonlf8kTD4qoos" +
            "snVRxPs09lwa4Jf0s91198e+r+eflTYeCfNDIO/EonFukvn0n1SNO70qkOdq5QaDAKfO5acfED/n5+hfXHBNOW7l2P52iQPJ" +
            "speF9nOlAoGAU6by2+YYzUGz2/Qss66IuWXBtyvhQ+RYr3g/okcV7egEZF8jKqsb4JhNdBX9NSFhhgEike1WxEs7Yvzf43Cp" +
            "S/zk/rm2KUwyPooU3UadFktxyyEkRCO0BcQD/ngiFD0QaEjRfWUqoZ9YkjWDheL3M+ZiGGpgmOXIzbpMi+U1Xk0=";
    /** Private key of res/raw/pin_management_public_beta. */
    static final String PIN_MANAGEMENT_PUBLIC_BETA =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDUK1wEgAJ2tZVLu7nI1s0Z9/H3fy1O/5MiMXAvdxeDpHhk" +
            "dqXFQlcXYpas2MV/cbGqvaPhJPKri0GHNLl1g3GDmLtEjKOEzHzMsuKDc74B8siHWkOK+m2+G/rHG5qi7EsI5pa79xe6VILb" +
            "NvcjuB+m1BsCzybtaQGufXI2bG0yAeB0GtXoMPoRnpPIpwBi0MZFsbjBzT1YQOPO1UmZf0YP6zLDx3E/KlG3rMYh2ByqXxA4" +
            "DeEpVN/R2n01+2OaSVgnDiu3fEoq2iaqBpVbF27nGOD33ecwL5nfV60MR9nvMV5uxgAcyjuYQAhQjB/DE3ZbqDeolUZbnD3w" +
            "FFiZmGofAgMBAAECggEAR0cdzcE3kqvkMSIrAwbutpeuqWgHT6/avTUArGGE+8vISm/1tvRXj9qmJgFZMDyA5Ix7PssL34eU" +
            "Bxk2aP00qHIqD5hz4sxT7Oz33hOHNN5cceRoJouFTMXXlQZ4B938Q0w8PX+AcC+uGnk3w786mvBM9r+jI0UQtI8eTJxWfuK3" +
            "R3byPVALI04S+7o5voK21xl7EQMIHfIRb+3zN6nfDeIds2mOTdGMyhx3ENjw9VhwfFbVxoDSPDaIr+SHouwo7IrurhUgsJm8" +
            "f0wmUrpr+RQG0BGwVmRfuYk/TB5BddGdViBYn4LYGt8nz+dH4WHuuku47jjcTkwTPXHecsaJIQKBgQD/VUvfMwwnkV30H5Ks" +
            "DpLhMvxroroee45rAS5VgX/7DUftMzrsmBxjbjccITZD9NofzaFG0TsYvOtR7KLFXPf+urlK2PcLj3nf7eumfhc/5iet4LMO" +
            "Nj9CxzONY73iGBRRV7WBgNDYtQZECaWrczXQzrZXtsFjPbsWhnw5lmDC8QKBgQDUuTSu9rIZ74Av7HUoH/WyQ3s4dyakNIQ/" +
            "pKZHA1iSQQ0zteGlQFn6efRXoWdl36zwdANZvQ3lxBp4eciGhqpnunIqSMkL5Dd2i9Igd5P7kemPyGjIKYV7tcAkSx4+0Bzo" +
            "6KDc7qapdRyBF+DFZMMre9L3cbg7K0USyoTPLuDeDwKBgQCMIMSt7vcJtBbLBpTZRnpHi1LKw5i/Z/HGOfSyyopxPl2uCQKa" +
            "m/RggTlPf86nRvZ6o8CR+/wh3HSNFoBSLm6P5uwP7rjOKGSrh4hfbC3YTLiUDZBXCWB4hph9TTMFpU9pQOiE9Swo8lhI+L5q" +
            "NKVhPkEGLG8/xr4pY49Dj4r1EQKBgQCJnUrsyWFMj/jwh9r+2zYaXbdwPvy7i9HmTkDXfd2lt/mvc0GHo0rSVGTy79KxP/Nk" +
            "Ftk4C6ra8nNhbv9/r8y7kA1dN3sAe2I6CZglMtaED8/2GWNX4iydbGXh1Mq7Pe0F68BtTOJ6i+2lwenCKT5tegxv0ZyqgoKL" +
            "9oHWenA0lwKBgCNvOFdr3Gs+gZNe0EDxKkFV9bVpus/8gjYxZbGFHVX1/Cwyf/bX5IhVIqD2IRi9FgLfgYL6XVRRYJgolqOX" +
            "4Mju+HcESWi4WsiCR/K4Gop0qhWSdrD7SmyeoTgzi48fEq8vtHX2lJ6l7w6NCRLxpl/QgxB9dQkaff8I+/UqipOk";
}
