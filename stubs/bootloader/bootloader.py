#!/usr/bin/env python3
"""Stand-in for the display's PIC bootloader (a device), on the far end of the pseudo-terminal that
socat links at /dev/COM1 (see start). It speaks env.Loader's protocol on its standard input and
output, and writes each program word it receives to a file, one "ADDRESS WORD" line (hex) each.
A session begins at the first IDENT after anything else and empties the file.
"""
import os
import sys
import time

WRITE, WOK, DATA_OK, IDENT, IDACK, DONE = 0xE3, 0xE4, 0xE7, 0xEA, 0xEB, 0xED

words_file = sys.argv[1]
link = sys.argv[2] if len(sys.argv) > 2 else "/dev/COM1"


def read_byte():
    b = os.read(0, 1)
    if not b:
        sys.exit(0)
    return b[0]


def send(b):
    os.write(1, bytes([b]))


# hold the terminal's device open, so that socat keeps it while a program opens and closes it
for _ in range(100):
    if os.path.exists(link):
        break
    time.sleep(0.05)
keep = os.open(link, os.O_RDWR | os.O_NOCTTY)

last = None
while True:
    command = read_byte()
    if command == IDENT:
        if last != IDENT:
            open(words_file, "w").close()
        send(IDACK)
    elif command == WRITE:
        address = (read_byte() << 8) | read_byte()
        count = read_byte()
        checksum = read_byte()
        data = [read_byte() for _ in range(count)]
        if sum(data) & 0xFF != checksum:
            sys.stderr.write("bootloader: bad checksum at %04x\n" % address)
        else:
            send(DATA_OK)
            with open(words_file, "a") as f:
                for i in range(0, count, 2):
                    f.write("%04x %04x\n" % (address + i // 2, (data[i] << 8) | data[i + 1]))
            send(WOK)
    elif command == DONE:
        send(WOK)
    last = command
