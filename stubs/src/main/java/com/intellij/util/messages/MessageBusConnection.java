// Stand-in for the host IDE's connection to a message bus, through which listeners subscribe.
package com.intellij.util.messages;

public class MessageBusConnection {
  private final MessageBus myBus;

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myBus.subscribe(topic, handler);
  }
}
