#!/usr/bin/env bash
# The printer stand-in: a PDF printer from Debian's packages (CUPS with cups-pdf), made the default
# printer, so that the viewers' prints land as PDF files under ~/PDF, named after the print job.
# Run it once as root before printing from a viewer, or before the tests.
set -euo pipefail
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || [ ! -e /usr/lib/cups/backend/cups-pdf ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd printer-driver-cups-pdf >/dev/null
fi
pgrep -x cupsd >/dev/null || cupsd
for _ in $(seq 30); do lpstat -r >/dev/null 2>&1 && break; sleep 1; done
lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
lpstat -d
