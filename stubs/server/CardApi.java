// Stand-in for the payment server's card urls (part of server.PaymentServer).
package server;

class CardApi {
    static void register(PaymentServer s) {
    }
}
